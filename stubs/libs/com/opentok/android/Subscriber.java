// Stand-in for the OpenTok Android SDK (com.opentok.android; its implementation is not served): written from this app's calls.
package com.opentok.android;

import android.content.Context;

/**
 * Subscriber for a stream received in a session.
 */
public class Subscriber extends SubscriberKit {

    private Subscriber(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context, Stream stream) {
            this.context = context;
        }

        public Subscriber build() {
            return new Subscriber(context);
        }
    }
}
