/*
 * Lists doctors as cards showing the name, first specialty, connection-status dot, favourite mark
 * and avatar. Tapping a card hands the doctor to MedicoPerfilActivity through its static medico
 * field and then opens that screen. filter rebuilds the visible list from listCopy, a snapshot
 * taken in the constructor. Because list is the caller's instance, filtering also changes the
 * caller's list.
 */
package py.com.solumed.drclick.adapters;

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

import java.util.ArrayList;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.MedicoPerfilActivity;
import py.com.solumed.drclick.models.salud.MedicoDTO;
import py.com.solumed.drclick.utils.Utilities;

public class ListMedicosAdapter extends RecyclerView.Adapter<ListMedicosAdapter.ViewHolder> {

    /**
     * The displayed rows; filter clears and refills this same instance.
     */
    public List<MedicoDTO> list;
    private Context context;
    /**
     * Every filter result is built only from this snapshot, so an entry added to list after
     * construction disappears on the next filter call.
     */
    public List<MedicoDTO> listCopy;

    public ListMedicosAdapter(List<MedicoDTO> list, Context context) {
        this.list = list;
        this.context = context;
        listCopy=new ArrayList<>();
        listCopy.addAll(list);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private ImageView image_avatar;
        private TextView text_medico;
        private TextView text_especialidad;
        private TextView text_horario;
        private ImageView id_imagen_estado;
        private ImageView id_imagen_fav;

        public ViewHolder(View v) {
            super(v);
            card = (CardView) v.findViewById(R.id.card);
            image_avatar = (ImageView) v.findViewById(R.id.image_avatar);
            text_medico = (TextView) v.findViewById(R.id.text_medico);
            text_especialidad = (TextView) v.findViewById(R.id.text_especialidad);
            text_horario = (TextView) v.findViewById(R.id.text_horario);
            id_imagen_estado = (ImageView) v.findViewById(R.id.id_imagen_estado);
            id_imagen_fav= (ImageView) v.findViewById(R.id.id_imagen_fav);
        }
    }

    @Override
    public ListMedicosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_medico, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MedicoDTO entity = list.get(position);
        holder.text_medico.setText(entity.getPersona().getNombreapellido());
        // The specialty text is only set when at least one specialty exists; otherwise the row
        // keeps whatever text it already has.
        if(entity.getEspecialidades()!=null && !entity.getEspecialidades().isEmpty()){
            holder.text_especialidad.setText(entity.getEspecialidades().get(0).getDescripcion());
        }
        holder.text_horario.setText(entity.getEspecialistaEn());
        try {
            // Status id 1 shows green, 3 orange and 5 red, and any other id leaves the current
            // dot. A missing connection, or any exception while reading the chain, shows grey.
            if (entity.getMedicoConexion() != null) {
                if (entity.getMedicoConexion().getEstadoConexion().getIdEstadoConexion().intValue() == 1) {
                    holder.id_imagen_estado.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_brightness_1_green_24dp));
                } else if (entity.getMedicoConexion().getEstadoConexion().getIdEstadoConexion().intValue() == 3) {
                    holder.id_imagen_estado.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_brightness_1_orange_24dp));
                } else if (entity.getMedicoConexion().getEstadoConexion().getIdEstadoConexion().intValue() == 5) {
                    holder.id_imagen_estado.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_brightness_1_red_24dp));
                }
            } else {
                holder.id_imagen_estado.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_brightness_1_grey_24dp));
            }
        } catch (Exception e) {
            holder.id_imagen_estado.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_brightness_1_grey_24dp));
        }
        if(entity.isFavorito()){
            holder.id_imagen_fav.setVisibility(View.VISIBLE);
        }else{
            holder.id_imagen_fav.setVisibility(View.GONE);
        }
        // The avatar path is built from the doctor id, so id 42 loads "medicos/42.jpg".
        // icono_doctor_04 is shown while loading and on failure.
        Picasso.get().load(Utilities.obtenerImagen("medicos" + "/" +
                entity.getIdMedico().intValue() + ".jpg",null)).placeholder(R.drawable.icono_doctor_04).error(R.drawable.icono_doctor_04).into(holder.image_avatar);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, MedicoPerfilActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Set before startActivity so the profile screen has the doctor when it is
                    // created.
                    MedicoPerfilActivity.medico = entity;
                    context.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A null or empty constraint restores the whole snapshot. Otherwise a doctor matches when the
     * lowercased, normalized full name contains the lowercased constraint as a substring, so "ana"
     * matches "Mariana Lopez". The constraint itself is lowercased but not passed through
     * normalizeText.
     */
    public void filter(CharSequence constraint) {
        try{
        ArrayList<MedicoDTO> listTemp=new ArrayList<>();

        if(null!=constraint) {
            if (constraint.toString().length() > 0) {
                for (MedicoDTO item : listCopy) {
                    if (Utilities.normalizeText(item.getPersona().getNombreapellido().toLowerCase()).contains(constraint.toString().toLowerCase())) {
                        listTemp.add(item);
                    }
                }
            } else {
                listTemp.addAll(listCopy);
            }
        }else{
            listTemp.addAll(listCopy);
        }

        // Clearing and refilling keeps the same list instance instead of replacing it.
        list.clear();
        list.addAll(listTemp);
        notifyDataSetChanged();
        listTemp.clear();
    }catch (Exception e){
            e.printStackTrace();
        }
     }
}
