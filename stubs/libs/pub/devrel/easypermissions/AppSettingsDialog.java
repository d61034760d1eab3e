// Stand-in for EasyPermissions (not served by any registry): written from this app's calls.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Explains why permissions are needed after they were denied for good. The positive button opens
 * this app's page in the system settings (the result comes back with the request code).
 */
public class AppSettingsDialog {

    private final Builder builder;

    private AppSettingsDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final Activity activity = builder.activity;
        new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setMessage(builder.rationale)
                .setPositiveButton(builder.positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, builder.requestCode);
                    }
                })
                .setNegativeButton(builder.negativeButton, null)
                .show();
    }

    public static class Builder {

        private final Activity activity;
        private String title;
        private String rationale;
        private String positiveButton;
        private String negativeButton;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String text) {
            positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            negativeButton = text;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Unset texts stay null in this stub, so that title, message or button is left out. The
         * real builder fills defaults from its own resources and uses its own request code when
         * none above zero is given.
         */
        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
