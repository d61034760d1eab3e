/*
 * Shows a horizontal strip of specialty icons that filters a doctor list held by a
 * ListMedicosAdapter. Each EspecialidadDTO carries a touched flag that drives its highlighted
 * border. A tap marks only that item as touched. Position 0 restores the doctor adapter's full
 * copy, and any other position rebuilds the doctor list from MedicosActivity.listaMedicos, keeping
 * doctors whose first specialty matches. Both adapters are then refreshed. This adapter writes the
 * doctor adapter's list and reads its listCopy directly, so the two classes share that state.
 */
package py.com.solumed.drclick.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.MedicosActivity;
import py.com.solumed.drclick.models.salud.EspecialidadDTO;
import py.com.solumed.drclick.models.salud.MedicoDTO;
import py.com.solumed.drclick.utils.Utilities;

public class FiltroEspecialidadAdapter extends RecyclerView.Adapter<FiltroEspecialidadAdapter.ViewHolder> {
    private List<EspecialidadDTO> list;
    private Context context;
    /**
     * Receives the filtered list on each tap. This adapter assigns to its list field and calls
     * notifyDataSetChanged itself.
     */
    private ListMedicosAdapter medicoAdapter;


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CircularImageView icono;
        private TextView descripcion;

        public ViewHolder(View itemView) {
            super(itemView);

            descripcion = itemView.findViewById(R.id.descripcion);
            icono = itemView.findViewById(R.id.icono);
        }
    }


    public FiltroEspecialidadAdapter(List<EspecialidadDTO> list, Context context, ListMedicosAdapter medicoAdapter) {
        this.list = list;
        this.context = context;
        this.medicoAdapter = medicoAdapter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_especialidad, parent, false);

        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final EspecialidadDTO element = list.get(position);

        holder.descripcion.setText(element.getDescripcion());

        // A specialty id of 0 gets no image request, so that entry keeps whatever drawable its
        // layout or a recycled view already holds. Other ids load "especialidades/" plus the icon
        // name, with a doctor placeholder shown while loading and on error.
        if(element.getIdEspecialidad().intValue() != 0){
            Picasso.get()
                    .load(Utilities.obtenerImagen("especialidades/" + element.getIcono(), null))
                    .error(R.drawable.icono_doctor_02)
                    .placeholder(R.drawable.icono_doctor_02)
                    .into(holder.icono, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
        }



        // The touched flag selects accent border and background or neutral ones. Because the flag
        // lives on the model, the highlight survives recycling.
        if(element.isTouched()){
            holder.icono.setBorderColor(context.getResources().getColor(R.color.colorAccent));
            holder.icono.setBackground(context.getResources().getDrawable(R.drawable.circular_border_accent));
        }else{
            holder.icono.setBorderColor(context.getResources().getColor(R.color.iron));
            holder.icono.setBackground(context.getResources().getDrawable(R.drawable.circular_border_imageview));
        }

        holder.icono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println(position);
                // Sets the tapped item's flag and clears all others, so exactly one entry is
                // highlighted after any tap.
                for (int i = 0; i < list.size(); i++) {
                    if(i == position){
                        list.get(i).setTouched(true);
                    }else{
                        list.get(i).setTouched(false);
                    }
                }

                // Position 0 acts as the show-all entry. A new ArrayList is made from listCopy, so
                // later filtering never replaces the saved full list.
                if(position == 0){
                    medicoAdapter.list = new ArrayList<>(medicoAdapter.listCopy);
                    medicoAdapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                }else{
                    ArrayList<MedicoDTO> lista = new ArrayList<>();

                    // Matches on the first specialty of each doctor only, e.g. a doctor listed as
                    // Pediatria then Cardiologia appears under Pediatria but not under
                    // Cardiologia. A doctor with an empty specialty list would throw on get(0).
                    for (MedicoDTO md : MedicosActivity.listaMedicos) {
                        if(md.getEspecialidades().get(0).getIdEspecialidad().intValue() == element.getIdEspecialidad().intValue()){
                            lista.add(md);
                        }
                    }

                    medicoAdapter.list = lista;
                    System.out.println("Medicos filtrados " + MedicosActivity.listaMedicos.size());
                    medicoAdapter.notifyDataSetChanged();
                    // This adapter is refreshed as well, so the changed touched flags redraw the
                    // borders.
                    notifyDataSetChanged();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
