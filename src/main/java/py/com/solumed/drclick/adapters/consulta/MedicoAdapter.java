/*
 * Lists doctors as rounded cards, each with a title and name, a specialty line and a photo, and
 * lets the user pick one. When a doctor has no specialty of its own, the specialty line falls back
 * to the one already chosen on the shared consultation. A tap marks only that doctor as touched,
 * redraws the list so the touched flag picks each card's color, and stores the doctor on the
 * shared consultation held by ConsultaStepperActivity.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.models.salud.MedicoDTO;
import py.com.solumed.drclick.utils.Utilities;

public class MedicoAdapter extends RecyclerView.Adapter<MedicoAdapter.ViewHolder> {
    private List<MedicoDTO> list;
    private Context context;

    public MedicoAdapter(List<MedicoDTO> lista, Context context) {
        this.list = lista;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_medico, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MedicoDTO element = list.get(position);

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);

        // Joins the treatment title, a space and the person's full name in upper case. The person
        // and the name must both be non-null, or the bind throws.
        holder.text.setText(element.getTratamiento() + " " + element.getPersona().getNombreapellido().toUpperCase());

        // A null or empty specialty of the doctor's own falls back to the consultation's chosen
        // specialty. That specialty must already be set before this list binds.
        if (element.getEspecialistaEn() != null && !element.getEspecialistaEn().isEmpty()){
            holder.textEspecialidad.setText(element.getEspecialistaEn());
        } else {
            holder.textEspecialidad.setText(ConsultaStepperActivity.consulta.getEspecialidad().getDescripcion());
        }

        if (element.isTouched()) {
            shape.setColor(context.getResources().getColor(R.color.colorAccent));
            // The birth date is cleared in both branches, so every doctor that gets bound loses
            // it, whether touched or not.
            element.getPersona().setFechaNacimiento(null);
        } else {
            shape.setColor(context.getResources().getColor(R.color.iron));
            element.getPersona().setFechaNacimiento(null);
        }


        holder.card.setBackground(shape);
        holder.card.setCardElevation(8);

        // The photo path is "medicos/" plus the doctor's id as an int plus ".jpg", so id 15 gives
        // "medicos/15.jpg". The doctor drawable shows while the photo loads and if loading fails.
        Picasso.get().load(Utilities.obtenerImagen("medicos/" + element.getIdMedico().intValue() + ".jpg", null)).error(R.drawable.icono_doctor_04).placeholder(R.drawable.icono_doctor_04).into(holder.imagenAvatar);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selection is single: every other doctor is cleared, so after the redraw only the
                // tapped one draws in the accent color.
                for (int i=0; i < list.size(); i++){
                    if (i == position) {
                        list.get(i).setTouched(true);
                    } else {
                        list.get(i).setTouched(false);
                    }
                }

                notifyDataSetChanged();
                // The birth date is cleared again on the chosen doctor just before it is stored on
                // the consultation.
                element.getPersona().setFechaNacimiento(null);
                ConsultaStepperActivity.consulta.setMedico(element);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        private CardView card;
        private TextView text, textEspecialidad,textHorario;
        private ImageView imageIcono, imagenEstado, imagenAvatar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.card);
            text = itemView.findViewById(R.id.text_medico);
            textEspecialidad = itemView.findViewById(R.id.text_especialidad);
            textHorario = itemView.findViewById(R.id.text_horario);
            imageIcono  = itemView.findViewById(R.id.image_icono);
            imagenEstado = itemView.findViewById(R.id.id_imagen_estado);
            imagenAvatar = itemView.findViewById(R.id.image_avatar);
        }
    }
}
