// Stand-in for the STOMP-over-WebSocket client (com.techdew.stomplibrary, not served): written from this app's calls.
package com.techdew.stomplibrary;

/**
 * A change of the websocket connection: opened, failed or closed.
 */
public class LifecycleEvent {

    public enum Type {
        OPENED, ERROR, CLOSED
    }

    private final Type type;

    LifecycleEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
