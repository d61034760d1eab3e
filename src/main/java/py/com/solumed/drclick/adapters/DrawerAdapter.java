/*
 * Binds each DrawerItem to an item_drawer row by copying its icon, title and action string into
 * the row's three views. Every bind overwrites all three, so a recycled row only shows the current
 * item. The list is kept by reference: items added or removed by the caller appear only after the
 * adapter is notified.
 */
package py.com.solumed.drclick.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.models.sistema.DrawerItem;

/**
 * Rows of the navigation drawer: icon and title. The item's "type|target" action goes into the
 * hidden TextView drawerActivity, where HomeActivity reads it on a tap.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {

    private ArrayList<DrawerItem> drawerItems;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView action;

        public ViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.imageViewDrawerItemIcon);
            title = (TextView) v.findViewById(R.id.textViewDrawerItemTitle);
            // drawerActivity carries the action text instead of showing a label; a tap handler
            // reads the action from this view.
            action = (TextView) v.findViewById(R.id.drawerActivity);
        }
    }

    public DrawerAdapter(ArrayList<DrawerItem> drawerItems) {
        this.drawerItems = drawerItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DrawerItem item = drawerItems.get(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.title.setText(item.getTitle());
        // The action string is stored in the row's own view, so whatever handles the tap can read
        // it from the tapped row.
        holder.action.setText(item.getAction());
    }

    @Override
    public int getItemCount() {
        // One row per DrawerItem, in list order.
        return drawerItems.size();
    }
}
