// Stand-in for the OpenTok Android SDK (com.opentok.android; its implementation is not served): written from this app's calls.
package com.opentok.android;

/**
 * Draws a party's video into its view.
 */
public class BaseVideoRenderer {

    public static final String STYLE_VIDEO_SCALE = "STYLE_VIDEO_SCALE";
    public static final String STYLE_VIDEO_FILL = "STYLE_VIDEO_FILL";

    BaseVideoRenderer() {
    }

    /**
     * The views are plain colour, so there is no video to scale.
     */
    public void setStyle(String key, String value) {
    }
}
