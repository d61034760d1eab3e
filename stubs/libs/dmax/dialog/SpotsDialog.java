// Stand-in for SpotsDialog (not served by any registry): written from this app's calls.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress dialog: a spinning indicator next to the message.
 */
public class SpotsDialog extends AlertDialog {

    private SpotsDialog(Context context, int theme, CharSequence message, boolean cancelable) {
        super(context, theme);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setPadding(pad, 0, 0, 0);
        // Without a message this stub shows a fixed text, while the real SpotsDialog takes its
        // default from its own resources; its animated spots are an ordinary spinning ProgressBar
        // here.
        text.setText(message != null ? message : "Cargando...");
        content.addView(text);
        setView(content);
        setCancelable(cancelable);
    }

    public static class Builder {

        private Context context;
        private int theme;
        private CharSequence message;
        private boolean cancelable = true;

        public Builder() {
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /** Theme of the dialog window (the app passes its own style). */
        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            return new SpotsDialog(context, theme, message, cancelable);
        }
    }
}
