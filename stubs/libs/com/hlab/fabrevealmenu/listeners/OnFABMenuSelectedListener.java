// Stand-in for FABRevealMenu (not served by any registry): written from this app's calls.
package com.hlab.fabrevealmenu.listeners;

import android.view.View;

public interface OnFABMenuSelectedListener {

    /** @param id position of the chosen item in the list given to setMenuItems */
    void onMenuItemSelected(View view, int id);
}
