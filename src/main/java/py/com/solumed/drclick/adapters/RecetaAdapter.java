/*
 * Shows a list of medical consultations as cards, each with its description and a nested grid of
 * its prescription details. The outer adapter inflates card_recetas and, on each bind, builds a
 * fresh RecetaDetallesAdapter for that consultation's detalles, passing its own context along.
 */
package py.com.solumed.drclick.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;

public class RecetaAdapter extends RecyclerView.Adapter<RecetaAdapter.ViewHolder> {

    private List<ConsultaMedicaDTO> list;
    /**
     * Used to build the nested grid's layout manager and adapter, not to inflate the cards.
     */
    private Context context;

    public RecetaAdapter(List<ConsultaMedicaDTO> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public RecetaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_recetas, parent, false);
        return new RecetaAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecetaAdapter.ViewHolder holder, int position) {

        final ConsultaMedicaDTO dto = list.get(position);

        holder.text.setText(dto.getDescripcion());

        // The nested grid is set up only when both historico and its detalles exist; otherwise a
        // recycled card drops the grid of the consultation it showed before. An empty detalles
        // list still gets an adapter, which simply has no items.
        if (dto.getHistorico() != null && dto.getHistorico().getDetalles() != null) {
            // A new adapter and layout manager are made on every bind, so nothing from the
            // previous consultation carries over to the recycled card.
            RecetaDetallesAdapter adapter = new RecetaDetallesAdapter(dto.getHistorico().getDetalles(), context);
            // One detail gives a grid of 2 columns and any other count gives 3, so a single tile
            // sits in a 2-column grid, while 4 tiles fill one row of 3 and wrap the fourth.
            holder.recyclerView.setLayoutManager(new GridLayoutManager(context,
                    dto.getHistorico().getDetalles().size() == 1 ? 2 : 3));
            holder.recyclerView.setItemAnimator(new DefaultItemAnimator());
            holder.recyclerView.setAdapter(adapter);
        } else {
            holder.recyclerView.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CardView card;
        private TextView text;
        private RecyclerView recyclerView;


        public ViewHolder(View view) {
            super(view);

            card = (CardView) view.findViewById(R.id.card);
            text = (TextView) view.findViewById(R.id.text);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        }
    }
}
