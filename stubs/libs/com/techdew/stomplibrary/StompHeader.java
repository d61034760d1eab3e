// Stand-in for the STOMP-over-WebSocket client (com.techdew.stomplibrary, not served): written from this app's calls.
package com.techdew.stomplibrary;

/**
 * One "key:value" line of a STOMP frame.
 */
public class StompHeader {

    final String key;
    final String value;

    public StompHeader(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
