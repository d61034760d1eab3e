/*
 * Binds each CuentaMiembroDTO to a card_miembro_familiar card, choosing per item between the add
 * placeholder and a real member by whether idCuentaMiembros is null. Members show their photo and
 * first name, and the placeholder shows an add icon with its full label. Both kinds start
 * RegistroBeneficiarioActivity from the stored activity; only real members add the "beneficiario"
 * extra.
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

import java.util.ArrayList;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.RegistroBeneficiarioActivity;
import py.com.solumed.drclick.models.transaccion.CuentaMiembroDTO;
import py.com.solumed.drclick.utils.Utilities;

/**
 * Grid of the account's beneficiaries. The entry without idCuentaMiembros is the "Agregar"
 * placeholder: a tap on it opens RegistroBeneficiarioActivity empty, to add one. A tap on a
 * member opens it with the member in the "beneficiario" extra, to edit it.
 */
public class BeneficiariosAdapter extends RecyclerView.Adapter<BeneficiariosAdapter.ViewHolder> {

    /**
     * Screens are started from this activity, so no new-task flag is needed.
     */
    private Activity activity;
    private Context context;
    /**
     * The caller's list is used as is; changes to it need a notify call on the adapter.
     */
    private ArrayList<CuentaMiembroDTO> list;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private TextView text;
        private ImageView imagenAvatar;

        public ViewHolder(View v) {
            super(v);
            card = (CardView) v.findViewById(R.id.card);
            text = (TextView) v.findViewById(R.id.text);
            imagenAvatar = (ImageView) v.findViewById(R.id.image_avatar);
        }
    }

    public BeneficiariosAdapter(Activity activity, Context context, ArrayList<CuentaMiembroDTO> list) {
        this.activity = activity;
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_miembro_familiar, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CuentaMiembroDTO miembro = list.get(position);
        // Decided anew on each bind, so a recycled holder follows the item it now shows.
        final boolean agregar = miembro.getIdCuentaMiembros() == null;

        if (agregar) {
            holder.imagenAvatar.setImageResource(R.drawable.ic_person_add_iron_96dp);
            // The placeholder's label is its whole nombreapellido, not split like a member's name.
            holder.text.setText(miembro.getPersona().getNombreapellido());
        } else {
            // NO_CACHE and NO_STORE make Picasso skip its memory cache on read and write, so a
            // changed photo at the same URL is fetched again; icono_personas_04 shows while
            // loading and on failure.
            Picasso.get().load(Utilities.obtenerImagen(miembro.getImg(), null)).placeholder(R.drawable.icono_personas_04)
                    .error(R.drawable.icono_personas_04).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.imagenAvatar);
            // Only the first name is shown: "Ana María López" gives "Ana".
            holder.text.setText(miembro.getPersona().getNombreapellido().split(" ")[0]);
        }

        // The listener is replaced on every bind and captures this binding's miembro and agregar.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RegistroBeneficiarioActivity.class);
                if (!agregar) {
                    intent.putExtra("beneficiario", miembro);
                }
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
