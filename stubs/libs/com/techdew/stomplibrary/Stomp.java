// Stand-in for the STOMP-over-WebSocket client (com.techdew.stomplibrary, not served): written from this app's calls.
package com.techdew.stomplibrary;

/**
 * Entry point: builds a STOMP client for a websocket uri.
 */
public class Stomp {

    /**
     * Only the served org.java_websocket transport is available, so the class argument just names it.
     */
    public static StompClient over(Class<?> clazz, String uri) {
        return new StompClient(uri);
    }
}
