/*
 * Shows a list of discount coupons as cards, one per CuponDTO in the list handed to the
 * constructor. onBindViewHolder fills each card with the partner description, the coupon code, the
 * expiry value and a line saying which specialties the coupon covers. It also wires two tappable
 * views that copy the code to the system clipboard. The Context passed in is kept for those
 * clicks, which need the clipboard service and a Toast.
 */
package py.com.solumed.drclick.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.models.transaccion.CuponDTO;
import py.com.solumed.drclick.models.transaccion.CuponEspecialidadDTO;

public class CuponesAdapter extends RecyclerView.Adapter<CuponesAdapter.ViewHolder> {
    private List<CuponDTO> list;
    private Context context;


    /**
     * Caches the card's child views once per inflated layout, so binding does not repeat
     * findViewById lookups while rows scroll.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nrocupon;
        private TextView codigo;
        private TextView textCopiar;
        private TextView textValido;
        private TextView fecha;
        private ImageButton copiar;
        private CardView card;

        public ViewHolder(View itemView) {
            super(itemView);
            card =  itemView.findViewById(R.id.card);
            nrocupon = itemView.findViewById(R.id.nrocupon);
            codigo = itemView.findViewById(R.id.codigo);
            textCopiar = itemView.findViewById(R.id.textCopiar);
            textValido = itemView.findViewById(R.id.textValido);
            fecha = itemView.findViewById(R.id.fecha);
            copiar = itemView.findViewById(R.id.copiar);
        }
    }


    public CuponesAdapter(List<CuponDTO> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_voucher, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CuponDTO element = list.get(position);
        // The partner's description goes into the view whose id is nrocupon, so a null partner
        // fails here before anything else is bound.
        holder.nrocupon.setText(element.getPartner().getDescripcion());
        holder.codigo.setText(element.getCodigoCupon());

        // String.valueOf turns whatever getFechaVencimiento returns into text unformatted, and a
        // null value shows as the word "null".
        holder.fecha.setText(String.valueOf(element.getFechaVencimiento()));

        // A null specialty list means the coupon covers every specialty, while a non-null list is
        // spelled out. An empty but non-null list prints only "Valido para".
        if(element.getEspecialidades() == null){
            holder.textValido.setText("Valido para todas las especialidades");
        }else{
            String textAux = "Valido para";

            // Appends each specialty description after a space, e.g. specialties Cardiologia and
            // Pediatria give "Valido para Cardiologia Pediatria".
            for (CuponEspecialidadDTO ce : element.getEspecialidades()) {
                textAux = textAux + " " + ce.getEspecialidad().getDescripcion();
            }

            holder.textValido.setText(textAux);
        }

        // Listeners are set again on every bind, so a recycled holder copies the code of the
        // coupon it now shows rather than the one it showed before.
        holder.textCopiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip carries the raw coupon code under the label "codigo-cupon", and
                // setPrimaryClip replaces whatever the clipboard held.
                ClipData clip = ClipData.newPlainText("codigo-cupon", element.getCodigoCupon());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(context, "Copiado!", Toast.LENGTH_SHORT).show();
            }
        });

        // The image button does the same copy and Toast as the text label, so either view works as
        // the copy control.
        holder.copiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("codigo-cupon", element.getCodigoCupon());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(context, "Copiado!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
