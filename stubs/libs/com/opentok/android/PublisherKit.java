// Stand-in for the OpenTok Android SDK (com.opentok.android; its implementation is not served): written from this app's calls.
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * The local camera and microphone. Its view is a plain coloured View; with no Context there is no
 * view.
 */
public class PublisherKit {

    PublisherListener listener;
    /**
     * The stream while published, else null.
     */
    Stream stream;
    private final BaseVideoRenderer renderer = new BaseVideoRenderer();
    private final View view;
    private boolean publishAudio = true;
    private boolean publishVideo = true;

    PublisherKit(Context context) {
        view = context == null ? null : new View(context);
        if (view != null) view.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
    }

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError error);
    }

    public void setPublisherListener(PublisherListener listener) {
        this.listener = listener;
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    public View getView() {
        return view;
    }

    public boolean getPublishAudio() {
        return publishAudio;
    }

    public void setPublishAudio(boolean publishAudio) {
        this.publishAudio = publishAudio;
    }

    public boolean getPublishVideo() {
        return publishVideo;
    }

    public void setPublishVideo(boolean publishVideo) {
        this.publishVideo = publishVideo;
    }

    /**
     * Stops publishing; does nothing when the stream already ended.
     */
    public void destroy() {
        Stream published = stream;
        if (published != null) published.session.drop(published);
    }
}
