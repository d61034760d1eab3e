/*
 * Lists the members of an account as selectable cards and records the chosen one as the patient of
 * the shared ConsultaStepperActivity.consulta. Each element's touched flag marks the choice;
 * tapping a card sets it on that element only and redraws the list. The chosen member's persona
 * and image are written into the consultation both when the tap happens and whenever a touched row
 * is bound. A member with no image gets a default icon.
 */
package py.com.solumed.drclick.adapters.consulta;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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
import py.com.solumed.drclick.models.transaccion.CuentaMiembroDTO;
import py.com.solumed.drclick.utils.Utilities;

public class PacienteAdapter extends RecyclerView.Adapter<PacienteAdapter.ViewHolder> {

    /**
     * The caller's list, edited in place through setTouched, so the caller sees which member was
     * chosen.
     */
    private List<CuentaMiembroDTO> list;
    private Context context;

    public PacienteAdapter(List<CuentaMiembroDTO> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private TextView text;
        private ImageView imageIcono, imagenAvatar;


        public ViewHolder(View view) {
            super(view);

            card = (CardView) view.findViewById(R.id.card);
            text = (TextView) view.findViewById(R.id.text);
            imageIcono = (ImageView) view.findViewById(R.id.image_icono);
            imagenAvatar = (ImageView) view.findViewById(R.id.image_avatar);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_miembro_familiar,parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final CuentaMiembroDTO element=list.get(position);
        holder.text.setText(element.getPersona().getNombreapellido());
        // A new drawable on every bind, in both branches, so a recycled row does not keep the
        // previous member's colour.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12.0f);
        // Binding a touched row also writes it into the consultation, so a member marked before
        // any tap still becomes the patient once its row is shown.
        if (element.isTouched()) {
            drawable.setColor(context.getResources().getColor(R.color.colorAccent));
            ConsultaStepperActivity.consulta.setPersona(element.getPersona());
            ConsultaStepperActivity.consulta.getPersona().setImg(element.getImg());
        } else {
            drawable.setColor(context.getResources().getColor(R.color.iron));
        }
        holder.card.setBackground(drawable);
        holder.card.setCardElevation(8.0f);
        // The avatar is loaded only when an image is set. If loading fails, or there is no image,
        // the default person icon is shown (and a load pending for a recycled row is cancelled).
        if (element.getImg() != null)
            Picasso.get().load(Utilities.obtenerImagen(element.getImg(), null)).error(R.drawable.icono_personas_04).into(holder.imagenAvatar);
        else {
            // Cancelling matters for recycled rows: an image load still pending from the row's
            // previous member would otherwise replace the default icon.
            Picasso.get().cancelRequest(holder.imagenAvatar);
            holder.imagenAvatar.setImageResource(R.drawable.icono_personas_04);
        }


        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the tapped position becomes true. For example, tapping row 0 of 3 clears
                // rows 1 and 2, and the redraw recolours them.
                for (int i=0; i<list.size();i++) {
                    if (i == position) {
                        list.get(i).setTouched(true);
                    } else {
                        list.get(i).setTouched(false);
                    }
                }
                notifyDataSetChanged();
                // The consultation is updated right away rather than left to the rebind, so it is
                // current even before the list redraws.
                ConsultaStepperActivity.consulta.setPersona(element.getPersona());
                ConsultaStepperActivity.consulta.getPersona().setImg(element.getImg());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
