// Stand-in for FABRevealMenu (not served by any registry): written from this app's calls.
package com.hlab.fabrevealmenu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hlab.fabrevealmenu.listeners.OnFABMenuSelectedListener;
import com.hlab.fabrevealmenu.model.FABMenuItem;

import java.util.ArrayList;

/**
 * A list of menu items in the bottom-end corner, above the anchor button. A click on the anchor
 * shows or hides the list; a click on an item hides it and reports the item's position.
 */
public class FABRevealMenu extends FrameLayout {

    private final LinearLayout itemsView;
    private OnFABMenuSelectedListener listener;

    public FABRevealMenu(Context context) {
        this(context, null);
    }

    public FABRevealMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsView = new LinearLayout(context);
        itemsView.setOrientation(LinearLayout.VERTICAL);
        itemsView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        params.setMargins(dp(16), dp(16), dp(16), dp(88));
        addView(itemsView, params);
    }

    public void setMenuItems(ArrayList<FABMenuItem> items) {
        itemsView.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            FABMenuItem item = items.get(i);
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextColor(Color.WHITE);
            row.setBackgroundColor(Color.rgb(55, 71, 79));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(12), dp(8), dp(16), dp(8));
            row.setCompoundDrawablePadding(dp(12));
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIconDrawable(), null, null, null);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemsView.setVisibility(GONE);
                    if (listener != null) {
                        listener.onMenuItemSelected(v, position);
                    }
                }
            });
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = dp(4);
            itemsView.addView(row, rowParams);
        }
    }

    public void bindAnchorView(View anchor) {
        anchor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list shows and hides at once, with none of the reveal animation that
                // FABRevealMenu plays from the anchor button.
                itemsView.setVisibility(itemsView.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    public void setOnFABMenuSelectedListener(OnFABMenuSelectedListener listener) {
        this.listener = listener;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
