// Stand-in for the STOMP-over-WebSocket client (com.techdew.stomplibrary, not served): written from this app's calls.
package com.techdew.stomplibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A STOMP 1.2 frame: command, headers and body. Frames travel as websocket text ending with NUL.
 */
public class StompMessage {

    private static final Pattern BLANK_LINE = Pattern.compile("\r?\n\r?\n");

    final String command;
    private final List<StompHeader> headers;
    private final String payload;

    StompMessage(String command, List<StompHeader> headers, String payload) {
        this.command = command;
        this.headers = headers;
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }

    /**
     * The first header with this key wins, as STOMP 1.2 says for repeated headers.
     */
    String findHeader(String key) {
        for (StompHeader header : headers) {
            if (header.key.equals(key)) return header.value;
        }
        return null;
    }

    String compile() {
        StringBuilder frame = new StringBuilder(command).append('\n');
        for (StompHeader header : headers) {
            frame.append(header.key).append(':').append(header.value).append('\n');
        }
        return frame.append('\n').append(payload).append('\0').toString();
    }

    /**
     * Returns null for a heart-beat, which is only line ends.
     */
    static StompMessage parse(String text) {
        String frame = text.replaceFirst("^[\r\n]+", "");
        if (frame.isEmpty()) return null;
        Matcher blank = BLANK_LINE.matcher(frame);
        String head = blank.find() ? frame.substring(0, blank.start()) : frame;
        String body = head.length() < frame.length() ? frame.substring(blank.end()) : "";
        int end = body.indexOf('\0');
        if (end >= 0) body = body.substring(0, end);
        String[] lines = head.split("\r?\n");
        List<StompHeader> headers = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) headers.add(new StompHeader(lines[i].substring(0, colon), lines[i].substring(colon + 1)));
        }
        return new StompMessage(lines[0], headers, body);
    }
}
