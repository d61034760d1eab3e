package py.com.solumed.drclick.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item taps for a RecyclerView: every item view attached to the list gets a click listener that
 * reports the list, the view, its adapter position and its item id.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View view, int position, long id);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener == null) return;
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            int position = holder.getAdapterPosition();
            // A view whose item was just removed has no position any more.
            if (position == RecyclerView.NO_POSITION) return;
            onItemClickListener.onItemClick(recyclerView, v, position, holder.getItemId());
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(clickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }
}
