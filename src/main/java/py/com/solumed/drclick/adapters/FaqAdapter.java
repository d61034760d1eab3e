/*
 * Shows FAQ rows where at most one row is expanded at a time, like an accordion. selectedItem
 * holds the adapter position of the open row, or UNSELECTED when none is open. Each ViewHolder's
 * click handler collapses the previous row, then opens or closes its own. bind restores the
 * expanded state without animation when a row is rebound. The RecyclerView given to the
 * constructor is used to find the previously opened holder and to scroll to a row while it
 * expands.
 */
package py.com.solumed.drclick.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.models.sistema.FaqItem;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.ViewHolder> {

    /**
     * Marks that no row is open. -1 is never a valid adapter position, so it never matches a real
     * row.
     */
    private final static int UNSELECTED = -1;

    private RecyclerView recyclerView;
    private List<FaqItem> list;
    private int selectedItem = UNSELECTED;
    private Activity activity;

    public FaqAdapter(Activity activity, List<FaqItem> list, RecyclerView recyclerView) {
        this.activity = activity;
        this.list = list;
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_faq_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FaqItem item = list.get(position);
        // bind reads getAdapterPosition rather than the position argument; both refer to the same
        // row when binding runs.
        holder.bind();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An inner, non-static class, so it can read and write the adapter's selectedItem and
     * recyclerView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener , ExpandableLayout.OnExpansionUpdateListener{

        private ExpandableLayout expandableLayout;
        private TextView expandButton;

        public ViewHolder(View itemView) {
            super(itemView);

            expandableLayout = itemView.findViewById(R.id.expandable_layout);
            // OvershootInterpolator makes the expand and collapse animation run slightly past its
            // end before settling.
            expandableLayout.setInterpolator(new OvershootInterpolator());
            expandableLayout.setOnExpansionUpdateListener(this);

            expandButton = itemView.findViewById(R.id.expand_button);

            expandButton.setOnClickListener(this);
        }

        public void bind() {
            int pos = getAdapterPosition();
            // Only the row whose position equals selectedItem is drawn expanded. Passing false to
            // setExpanded skips the animation, so scrolling a row back into view does not replay
            // it.
            final boolean isSelected = pos == selectedItem;
            expandButton.setText(String.valueOf(pos) + ". Tap to expand");
            expandButton.setSelected(isSelected);
            expandableLayout.setExpanded(isSelected, false);
        }

        @Override
        public void onClick(View view) {
            // findViewHolderForAdapterPosition returns null when the open row is off screen or
            // selectedItem is UNSELECTED. In those cases only selectedItem changes, and bind fixes
            // the row when it reappears.
            ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedItem);

            if (holder != null) {
                holder.expandButton.setSelected(false);
                holder.expandableLayout.collapse();
            }

            int position = getAdapterPosition();
            // Tapping the already open row has just been collapsed above, so the only thing left
            // is to clear the selection. Any other row is expanded and becomes the selection.
            if (position == selectedItem) {
                selectedItem = UNSELECTED;
            } else {
                expandButton.setSelected(true);
                expandableLayout.expand();
                selectedItem = position;
            }
        }

        @Override
        public void onExpansionUpdate(float expansionFraction, int state) {
            // The list scrolls to this row only during the EXPANDING state, so the growing content
            // stays in view.
            if (state == ExpandableLayout.State.EXPANDING) {
                recyclerView.smoothScrollToPosition(getAdapterPosition());
            }
        }
    }
}
