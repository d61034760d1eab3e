// Stand-in for PrivacyPolicyDialog (not served by any registry): written from this app's calls.
package net.khirr.android.privacypolicy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a title, the policy lines and links to the terms of service and the privacy policy, with
 * Cancel and Accept buttons. The listener is looked up when a button is pressed, so it may be set
 * after show(). Backing out of the dialog counts as cancel.
 */
public class PrivacyPolicyDialog {

    public interface OnClickListener {
        void onAccept(boolean isFirstTime);

        void onCancel();
    }

    private static final String PREFS = "privacy_policy_dialog";
    private static final String KEY_ACCEPTED = "accepted";

    private final Context context;
    private final String termsOfServiceUrl;
    private final String privacyPolicyUrl;
    private final List<String> lines = new ArrayList<>();
    private String title = "Términos y condiciones";
    private int acceptButtonColor = Color.rgb(0, 121, 107);
    private int cancelTextColor = Color.DKGRAY;
    private int linkTextColor = Color.BLUE;
    private int titleTextColor = Color.BLACK;
    private OnClickListener onClickListener;

    public PrivacyPolicyDialog(Context context, String termsOfServiceUrl, String privacyPolicyUrl) {
        this.context = context;
        this.termsOfServiceUrl = termsOfServiceUrl;
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public void addPoliceLine(String line) {
        lines.add(line);
    }

    public void setAcceptButtonColor(int color) {
        acceptButtonColor = color;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setLinkTextColor(int color) {
        linkTextColor = color;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(titleTextColor);
        titleView.setTextSize(20);
        titleView.setPadding(0, 0, 0, pad);
        root.addView(titleView);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        for (String line : lines) {
            TextView lineView = new TextView(context);
            lineView.setText(line);
            lineView.setTextColor(Color.DKGRAY);
            lineView.setPadding(0, 0, 0, pad / 2);
            body.addView(lineView);
        }
        body.addView(link("Términos del servicio", termsOfServiceUrl));
        body.addView(link("Política de privacidad", privacyPolicyUrl));
        ScrollView scroll = new ScrollView(context);
        scroll.addView(body);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, pad / 2, 0, 0);
        Button cancel = new Button(context);
        cancel.setText("Cancelar");
        cancel.setTextColor(cancelTextColor);
        cancel.setBackgroundColor(Color.TRANSPARENT);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        buttons.addView(cancel);
        Button accept = new Button(context);
        accept.setText("Aceptar");
        accept.setTextColor(Color.WHITE);
        accept.setBackgroundColor(acceptButtonColor);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                boolean firstTime = !prefs.getBoolean(KEY_ACCEPTED, false);
                prefs.edit().putBoolean(KEY_ACCEPTED, true).apply();
                if (onClickListener != null) {
                    onClickListener.onAccept(firstTime);
                }
            }
        });
        buttons.addView(accept);
        root.addView(buttons);

        dialog.setContentView(root);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (onClickListener != null) {
                    onClickListener.onCancel();
                }
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private TextView link(String text, final String url) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(linkTextColor);
        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        view.setPadding(0, dp(8), 0, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        return view;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
