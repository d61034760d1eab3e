// Stand-in for ChatKit (not served by any registry): written from this app's calls.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The built-in message row: a bubble with author name, text and time. The user's own messages sit
 * on the right in blue; others sit on the left in grey, after the author's picture if there is one.
 */
class TextMessageView extends LinearLayout {

    private final boolean outgoing;
    private final ImageLoader imageLoader;
    private final ImageView avatar;
    private final TextView name;
    private final TextView text;
    private final TextView time;

    /**
     * Colours, text sizes, padding and the 40 dp picture are fixed in code here; ChatKit takes
     * these from MessagesList style attributes and its own row layouts.
     */
    TextMessageView(Context context, boolean outgoing, ImageLoader imageLoader) {
        super(context);
        this.outgoing = outgoing;
        this.imageLoader = imageLoader;
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        setOrientation(HORIZONTAL);
        setGravity(outgoing ? Gravity.END : Gravity.START);
        setPadding(pad, pad / 2, pad, pad / 2);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int avatarSize = (int) (40 * density);
        avatar = new ImageView(context);
        LayoutParams avatarParams = new LayoutParams(avatarSize, avatarSize);
        avatarParams.setMarginEnd(pad);
        if (!outgoing) {
            addView(avatar, avatarParams);
        }

        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(VERTICAL);
        bubble.setPadding(pad + pad / 2, pad, pad + pad / 2, pad);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12 * density);
        shape.setColor(outgoing ? Color.rgb(30, 136, 229) : Color.rgb(236, 239, 241));
        bubble.setBackground(shape);
        int textColor = outgoing ? Color.WHITE : Color.rgb(33, 33, 33);

        name = new TextView(context);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        name.setTextSize(12);
        name.setTextColor(textColor);
        bubble.addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        text = new TextView(context);
        text.setTextColor(textColor);
        text.setMaxWidth((int) (getResources().getDisplayMetrics().widthPixels * 0.7f));
        bubble.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        time = new TextView(context);
        time.setTextSize(11);
        time.setTextColor(textColor);
        LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeParams.gravity = Gravity.END;
        bubble.addView(time, timeParams);

        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void bind(IMessage message) {
        name.setText(message.getUser() != null ? message.getUser().getName() : null);
        text.setText(message.getText());
        time.setText(message.getCreatedAt() != null
                ? new SimpleDateFormat("HH:mm", Locale.getDefault()).format(message.getCreatedAt()) : "");
        String url = message.getUser() != null ? message.getUser().getAvatar() : null;
        if (!outgoing && imageLoader != null && url != null && !url.isEmpty()) {
            avatar.setVisibility(VISIBLE);
            imageLoader.loadImage(avatar, url, null);
        } else {
            avatar.setVisibility(GONE);
        }
    }
}
