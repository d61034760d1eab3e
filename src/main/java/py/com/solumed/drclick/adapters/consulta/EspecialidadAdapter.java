/*
 * Shows the specialties as rounded cards, each with its description and an icon loaded by Picasso,
 * and lets the user pick exactly one. A tap marks the tapped item as touched and clears the flag
 * on every other item. It then redraws the whole list, and each bind reads that flag to paint the
 * chosen card in the accent color and the rest in the neutral color. The chosen specialty is also
 * stored on the shared consultation held by ConsultaStepperActivity.
 */
package py.com.solumed.drclick.adapters.consulta;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.models.salud.EspecialidadDTO;
import py.com.solumed.drclick.utils.Utilities;

public class EspecialidadAdapter extends RecyclerView.Adapter<EspecialidadAdapter.ViewHolder> {
    private List<EspecialidadDTO> list;
    /**
     * Used only for its context, to look up the card colors.
     */
    private View view;

    public EspecialidadAdapter(List<EspecialidadDTO> lista, View view) {
        this.list = lista;
        this.view = view;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_especialidad, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The item is read at the holder's current adapter position, while the click listener
        // below compares against the position passed to this bind.
        final EspecialidadDTO element = list.get(holder.getAdapterPosition());

        holder.textDescripcion.setText(element.getDescripcion());

        Callback miCallBack = new Callback() {
            @Override
            public void onSuccess() {
                System.out.println("PICASSO   onSuccess: ");
            }
            @Override
            public void onError(Exception e) {
            }
        };
        // The path is "especialidades/" plus the item's icon name. The same doctor drawable shows
        // while loading and when loading fails, so the empty onError leaves the card with that
        // drawable.
        Picasso.get().load(Utilities.obtenerImagen("especialidades/" + element.getIcono(), null)).error(R.drawable.icono_doctor_02).placeholder(R.drawable.icono_doctor_02).into(holder.icono,miCallBack);



        // A new background is built on every bind, so a recycled card never keeps the color of the
        // item it showed before.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);

        if (element.isTouched()) {
            shape.setColor(view.getContext().getResources().getColor(R.color.colorAccent));
         } else {
            shape.setColor(view.getContext().getResources().getColor(R.color.iron));
          }

        holder.card.setBackground(shape);
        holder.card.setCardElevation(8);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selection is single: tapping position 2 in a list of 4 leaves only item 2
                // touched and clears items 0, 1 and 3.
                for (int i=0; i < list.size(); i++){
                    if (i == position) {
                        list.get(i).setTouched(true);
                    } else {
                        list.get(i).setTouched(false);
                    }
                }

                notifyDataSetChanged();
                ConsultaStepperActivity.consulta.setEspecialidad(element);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        private CardView card;
        private TextView textDescripcion;
        private ImageView imagenAvatar,icono;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.card);
            textDescripcion = itemView.findViewById(R.id.text_descripcion);
            imagenAvatar = itemView.findViewById(R.id.image_avatar);
            icono = itemView.findViewById(R.id.icono_especialidad);


        }
    }
}
