/*
 * Lists payment methods as cards and keeps a single selection among them. A tap marks only that
 * item as touched, stores its id in the static Consulta5Fragment.idMetodoSeleccionado, and redraws
 * every card so the highlight moves. The view passed in is used only to reach resources.
 */
package py.com.solumed.drclick.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.fragments.consulta.Consulta5Fragment;
import py.com.solumed.drclick.pagopar.models.MetodoPagoPagopar;

public class MetodosPagoPagoparAdapter extends RecyclerView.Adapter<MetodosPagoPagoparAdapter.ViewHolder> {

    private View view;
    private List<MetodoPagoPagopar> list;

    public MetodosPagoPagoparAdapter(List<MetodoPagoPagopar> list, View view) {
        this.list = list;
        this.view=view;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private TextView textDescripcion;
        private TextView titulo;
        private ImageView imagenAvatar;

        public ViewHolder(View v) {
            super(v);
            card = (CardView) v.findViewById(R.id.card);
            textDescripcion = (TextView) v.findViewById(R.id.text_descripcion2);
            titulo= (TextView) v.findViewById(R.id.text_descripcion);
            imagenAvatar = (ImageView) v.findViewById(R.id.image_avatar);
        }
    }

    @Override
    public MetodosPagoPagoparAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_metodo_pago, parent, false);
        MetodosPagoPagoparAdapter.ViewHolder vh = new MetodosPagoPagoparAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MetodosPagoPagoparAdapter.ViewHolder holder, final int position) {
        final MetodoPagoPagopar element = list.get(position);
        holder.titulo.setText(element.getFormaPago());
        holder.textDescripcion.setText(element.getDescripcion());
        // A remote image is requested when a URL exists. A non-zero local resource is then set
        // right away, after the load request has been queued.
        if(element.getUrlImagen()!=null){
            Picasso.get().load(element.getUrlImagen()).error(view.getResources().getDrawable(R.drawable.ic_broken_image_white_96dp))
                    .into(holder.imagenAvatar);
        }
        if(element.getImagen()!=0){
            holder.imagenAvatar.setImageResource(element.getImagen());
        }
        // The selected card gets the accent colour; all others get iron.
        if(element.getTouched()){
            holder.card.setBackgroundColor(view.getContext().getResources().getColor(R.color.colorAccent));
        }else{
            holder.card.setBackgroundColor(view.getContext().getResources().getColor(R.color.iron));
        }
        holder.card.setRadius(12f);
        holder.card.setCardElevation(8f);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every flag except the tapped one. With three methods and a tap on index
                // 1, the flags become false, true, false.
                for(int i=0;i<list.size();i++){
                    if(i==position){
                        list.get(i).setTouched(true);
                    }else{
                        list.get(i).setTouched(false);
                    }
                }
                Consulta5Fragment.idMetodoSeleccionado=element.getIdFormaPago();
                // A full refresh is needed because the previously selected card must be repainted
                // too.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
