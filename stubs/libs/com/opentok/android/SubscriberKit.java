// Stand-in for the OpenTok Android SDK (com.opentok.android; its implementation is not served): written from this app's calls.
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Shows another party's stream. Its view is a plain coloured View; with no Context there is no
 * view.
 */
public class SubscriberKit {

    private final BaseVideoRenderer renderer = new BaseVideoRenderer();
    private final View view;

    SubscriberKit(Context context) {
        view = context == null ? null : new View(context);
        if (view != null) view.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
    }

    public interface StreamListener {
        void onReconnected(SubscriberKit subscriber);

        void onDisconnected(SubscriberKit subscriber);
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    public View getView() {
        return view;
    }

    /**
     * No sound plays here, so there is nothing to mute.
     */
    public void setSubscribeToAudio(boolean subscribeToAudio) {
    }
}
