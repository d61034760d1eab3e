// Stand-in for the OpenTok Android SDK (com.opentok.android; its implementation is not served): written from this app's calls.
package com.opentok.android;

/**
 * An error reported to a listener. Calls in this process raise none.
 */
public class OpentokError {

    private final String message;

    OpentokError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
