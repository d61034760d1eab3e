// Stand-in for Icepick (not served by any registry): written from this app's calls.
package icepick;

import android.os.Bundle;

/**
 * Saves and restores a target's @State fields. The app declares none, so there is nothing to copy
 * in either direction.
 */
public final class Icepick {

    private Icepick() {
    }

    public static void saveInstanceState(Object target, Bundle outState) {
    }

    public static void restoreInstanceState(Object target, Bundle savedInstanceState) {
    }
}
