/*
 * Turns a list of account movements into cards for a RecyclerView, one card per entry, in list
 * order. onCreateViewHolder inflates the card layout and the ViewHolder looks up its views once;
 * onBindViewHolder then fills them for each position, choosing between the debit and the credit
 * amount and icon. The list is kept as given, so changes to it reach the screen only after the
 * adapter is notified.
 */
package py.com.solumed.drclick.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.models.transaccion.MovimientoCuentaDTO;
import py.com.solumed.drclick.utils.Utilities;

public class MovimientoAdapter extends RecyclerView.Adapter<MovimientoAdapter.ViewHolder> {

    /**
     * Kept by reference; getItemCount and onBindViewHolder read it directly, so it must not be
     * null.
     */
    private List<MovimientoCuentaDTO> list;
    private Context context;

    public MovimientoAdapter(List<MovimientoCuentaDTO> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MovimientoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_movimiento, parent, false);
        return new MovimientoAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MovimientoAdapter.ViewHolder holder, int position) {
        final MovimientoCuentaDTO dto = list.get(position);

        holder.descripcion.setText(dto.getConcepto());


        // intValue drops the fraction, so a haber of 0.4 (or -0.4) counts as zero and the debe is
        // shown instead; any haber of 1 or more, or -1 or less, shows the haber with the other
        // icon.
        if (dto.getHaber().intValue() == 0) {
            holder.imageIcono.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.icons8_circled_up_right_48));

            holder.monto.setText(Utilities.toStringFromDoubleWithFormat(dto.getDebe()) + " Gs.");

        } else   {
            holder.imageIcono.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.icons8_circled_down_left_48));
            holder.monto.setText(Utilities.toStringFromDoubleWithFormat(dto.getHaber()) + " Gs.");

        }
        holder.fecha.setText(dto.getFechaLog() );
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds the card's views so that binding does not search the layout again each time a card is
     * reused.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CardView card;
        private TextView descripcion;
        private TextView fecha, monto;
        private ImageView imageIcono;


        public ViewHolder(View view) {
            super(view);

            card = (CardView) view.findViewById(R.id.card);
            descripcion = (TextView) view.findViewById(R.id.text_descripcion);
            fecha = (TextView) view.findViewById(R.id.text_fecha);
            monto = (TextView) view.findViewById(R.id.text_monto);
            imageIcono = (ImageView) view.findViewById(R.id.image_icono);

        }
    }
}
