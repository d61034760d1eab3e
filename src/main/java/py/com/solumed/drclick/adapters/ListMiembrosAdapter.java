/*
 * Shows family members as cards with an avatar and first name. Tapping a card starts the activity
 * named by pathActivity and passes the member's id, image path, full name and birth date as
 * extras. These are the same keys HomeAdapter sends when only one member exists.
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

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.models.transaccion.CuentaMiembroDTO;
import py.com.solumed.drclick.utils.Utilities;

public class ListMiembrosAdapter extends RecyclerView.Adapter<ListMiembrosAdapter.ResultadoViewHolder> {

    private Activity activity;
    private Context context;
    private List<CuentaMiembroDTO> list;
    /**
     * A fully qualified class name, resolved with setClassName when a card is tapped.
     */
    String pathActivity;


    public static class ResultadoViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private TextView text;
        private ImageView imageIcono;
        private ImageView imagenAvatar;


        public ResultadoViewHolder(View v) {
            super(v);
            card = (CardView)v.findViewById(R.id.card);
            text = (TextView)v.findViewById(R.id.text);
            imageIcono = (ImageView)v.findViewById(R.id.image_icono);
            imagenAvatar = (ImageView)v.findViewById(R.id.image_avatar);

        }

    }

    public ListMiembrosAdapter(Activity activity, Context context, List<CuentaMiembroDTO> list, String pathActivity) {
        this.activity = activity;
        this.context = context;
        this.list = list;
        this.pathActivity = pathActivity;
    }

    @Override
    public ResultadoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_miembro_familiar, parent, false);
        ResultadoViewHolder vh = new ResultadoViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ResultadoViewHolder holder, int position) {
        final CuentaMiembroDTO entity = list.get(position);
        System.out.println(entity.getImg());
        // Skips Picasso's memory cache for both reading and writing, so the avatar is loaded again
        // from its path on each bind. icono_personas_04 covers loading and failure.
        Picasso.get().load(Utilities.obtenerImagen(entity.getImg(),null)).placeholder(R.drawable.icono_personas_04)
                .error(R.drawable.icono_personas_04).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.imagenAvatar);

        // Shows only the text before the first space, so "Name Surname" becomes "Name".
        holder.text.setText(entity.getPersona().getNombreapellido().split(" ")[0]);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(context,pathActivity);
                intent.putExtra("id_persona", entity.getPersona().getIdPersona().intValue());
                intent.putExtra("img_cuenta",entity.getImg());
                intent.putExtra("nombres_persona", entity.getPersona().getNombreapellido());
                intent.putExtra("fecha_persona", Utilities.toStringFromDate(entity.getPersona().getFechaNacimiento()));
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }



}
