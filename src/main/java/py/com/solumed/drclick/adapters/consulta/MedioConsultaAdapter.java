/*
 * Shows the ways a consultation can be held as rounded cards and lets the user pick one. Each card
 * shows the item's description and its local image, with a background colored from the item's
 * touched flag. A tap marks only that item as touched, redraws the list and stores the choice on
 * the shared consultation held by ConsultaStepperActivity.
 */
package py.com.solumed.drclick.adapters.consulta;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.models.salud.MedioConsultaDTO;

public class MedioConsultaAdapter extends RecyclerView.Adapter<MedioConsultaAdapter.ViewHolder> {
    private List<MedioConsultaDTO> list;
    private Context context;

    public MedioConsultaAdapter(List<MedioConsultaDTO> lista, Context context) {
        this.list = lista;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the family-member card layout, so the bind hides its first avatar and puts this
        // item's image in the second.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_miembro_familiar, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MedioConsultaDTO element = list.get(position);

        // Built fresh on each bind so a recycled card takes the current item's color.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        System.out.println("Elemento recibido: " + element.toString());

        holder.text.setText(element.getDescripcion());
        holder.imagenAvatar.setVisibility(View.GONE);
        holder.imagenAvatar2.setVisibility(View.VISIBLE);
        // getImagen yields a drawable resource id, which is set directly with no network load.
        holder.imagenAvatar2.setImageResource(element.getImagen());

        if (element.isTouched()) {
            shape.setColor(context.getResources().getColor(R.color.colorAccent));
         } else {
            shape.setColor(context.getResources().getColor(R.color.iron));
        }


        holder.card.setBackground(shape);
        holder.card.setCardElevation(8);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears every other item so exactly one stays touched: tapping the second of
                // three cards leaves only index 1 marked.
                for (int i=0; i < list.size(); i++){
                    if (i == position) {
                        list.get(i).setTouched(true);
                    } else {
                        list.get(i).setTouched(false);
                    }
                }

                notifyDataSetChanged();
                // Stores the picked item on the shared consultation, which the stepper's later
                // steps read.
                ConsultaStepperActivity.consulta.setMedioConsulta(element);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private CardView card;
        private TextView text;
        private ImageView imageIcono, imagenAvatar, imagenAvatar2;
        private FrameLayout frameLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            text = itemView.findViewById(R.id.text);
            imageIcono  = itemView.findViewById(R.id.image_icono);
            imagenAvatar = itemView.findViewById(R.id.image_avatar);
            imagenAvatar2 = itemView.findViewById(R.id.image_avatar2);
            frameLayout = itemView.findViewById(R.id.id_frameLayout);
        }
    }
}
