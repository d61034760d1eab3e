// Stand-in for FABRevealMenu (not served by any registry): written from this app's calls.
package com.hlab.fabrevealmenu.model;

import android.graphics.drawable.Drawable;

/** One entry of a FABRevealMenu: a title and an icon. */
public class FABMenuItem {

    private final String title;
    private final Drawable iconDrawable;

    public FABMenuItem(String title, Drawable iconDrawable) {
        this.title = title;
        this.iconDrawable = iconDrawable;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }
}
