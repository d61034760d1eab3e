// Stand-in for the OpenTok Android SDK (com.opentok.android; its implementation is not served): written from this app's calls.
package com.opentok.android;

import android.content.Context;

/**
 * The camera publisher. There is no camera here, so the capture settings are accepted and unused.
 */
public class Publisher extends PublisherKit {

    private Publisher(Context context) {
        super(context);
    }

    public enum CameraCaptureResolution {
        MEDIUM
    }

    public enum CameraCaptureFrameRate {
        FPS_15, FPS_30
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder resolution(CameraCaptureResolution resolution) {
            return this;
        }

        public Builder frameRate(CameraCaptureFrameRate frameRate) {
            return this;
        }

        public Publisher build() {
            return new Publisher(context);
        }
    }
}
