// Stand-in for Toasty (not served by any registry): written from this app's calls.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Styled toasts reduced to plain android Toasts carrying the text. The caller shows them.
 */
public final class Toasty {

    private static boolean allowQueue = true;
    private static Toast lastToast;

    private Toasty() {
    }

    public static Toast error(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    private static Toast make(Context context, CharSequence message, int duration) {
        // Without queueing, a new toast replaces the one still on screen.
        if (!allowQueue && lastToast != null) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(context, message, duration);
        return lastToast;
    }

    /** Global settings; they take effect when apply() is called. */
    public static class Config {

        private boolean allowQueue = true;

        private Config() {
        }

        public static Config getInstance() {
            return new Config();
        }

        /** Plain toasts have no icon to tint. */
        public Config tintIcon(boolean tintIcon) {
            return this;
        }

        /** Plain toasts keep the system text size. */
        public Config setTextSize(int sizeInSp) {
            return this;
        }

        public Config allowQueue(boolean allowQueue) {
            this.allowQueue = allowQueue;
            return this;
        }

        public void apply() {
            Toasty.allowQueue = allowQueue;
        }
    }
}
