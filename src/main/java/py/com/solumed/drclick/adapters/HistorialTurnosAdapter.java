/*
 * Shows a patient's past appointments as cards, each with a doctor's name, photo, specialty and
 * time, plus a red dot for one consultation state. The specialty and time both come from one
 * description string split on " - ". A tap stores the chosen ConsultaMedicaDTO in the static
 * ConsultaStepperActivity.consulta field and starts ConsultaActivity. That screen is expected to
 * read the stored consultation rather than receive it through the Intent.
 */
package py.com.solumed.drclick.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import py.com.solumed.drclick.activities.ConsultaActivity;
import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.utils.Utilities;

public class HistorialTurnosAdapter extends RecyclerView.Adapter<HistorialTurnosAdapter.ViewHolder> {
    private List<ConsultaMedicaDTO> list;
    private Context context;
    private Activity activity;


    /**
     * Caches the card's views; card is the tap target and id_imagen_estado holds the status dot.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private ImageView image_avatar;
        private TextView text_medico;
        private TextView text_especialidad;
        private TextView text_horario;
        private ImageView id_imagen_estado;

        public ViewHolder(View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.card);
            image_avatar = itemView.findViewById(R.id.image_avatar);
            text_medico = itemView.findViewById(R.id.text_medico);
            text_especialidad = itemView.findViewById(R.id.text_especialidad);
            text_horario = itemView.findViewById(R.id.text_horario);
            id_imagen_estado = itemView.findViewById(R.id.id_imagen_estado);
        }
    }


    public HistorialTurnosAdapter(List<ConsultaMedicaDTO> list, Activity activity, Context context) {
        this.list = list;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_medico, parent, false);

        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ConsultaMedicaDTO entity = list.get(position);
        holder.text_medico.setText(entity.getMedico().getPersona().getNombreapellido());

        // The description must contain " - ", e.g. "Cardiologia - 10:00" shows "Cardiologia" and
        // "10:00". Without that separator the split has one element and index 1 throws.
        holder.text_especialidad.setText(entity.getDescripcion().split(" - ")[0]);
        holder.text_horario.setText(entity.getDescripcion().split(" - ")[1]);

        // estado de consulta 5: se muestra el indicador rojo; en otro estado, ninguno
        if(entity.getEstadoConsulta().getIdEstadoConsulta().longValue() == 5L){
            holder.id_imagen_estado.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_brightness_1_red_24dp));
        }else{
            // The drawable is cleared explicitly so a recycled card that showed the red dot does
            // not keep it for a consultation in another state.
            holder.id_imagen_estado.setImageDrawable(null);
        }

        // The doctor's image path is resolved by Utilities.obtenerImagen, and the same doctor icon
        // serves as placeholder and error image.
        Picasso.get()
                .load(Utilities.obtenerImagen(entity.getMedico().getImg(),  null))
                .placeholder(R.drawable.icono_doctor_04)
                .error(R.drawable.icono_doctor_04)
                .into(holder.image_avatar);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static field is written before the activity starts, so ConsultaActivity
                // finds the selected consultation when it opens.
                ConsultaStepperActivity.consulta = entity;
                Intent intent = new Intent(context, ConsultaActivity.class);
                // The "no-rate" extra is always true from this list.
                intent.putExtra("no-rate", true);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                // Activity, such as an application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
