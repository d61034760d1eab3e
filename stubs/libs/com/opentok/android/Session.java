// Stand-in for the OpenTok Android SDK (com.opentok.android; its implementation is not served): written from this app's calls.
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One party's link to a call. Calls live in this process: the parties connected to the same session
 * id see each other's published streams. Callbacks arrive on the main looper. A party with no
 * Context (a server in this process) joins the same way.
 */
public class Session {

    /**
     * Connected parties per session id.
     */
    private static final Map<String, List<Session>> PARTIES = new HashMap<>();

    private final String sessionId;
    private SessionListener sessionListener;
    /**
     * Streams this party publishes.
     */
    private final List<Stream> streams = new ArrayList<>();

    private Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    public interface ReconnectionListener {
        void onReconnecting(Session session);

        void onReconnected(Session session);
    }

    public static class Builder {
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(sessionId);
        }
    }

    public void setSessionListener(SessionListener listener) {
        sessionListener = listener;
    }

    /**
     * An in-process link never drops, so there is never a reconnection to report.
     */
    public void setReconnectionListener(ReconnectionListener listener) {
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Joins the session; onConnected comes first, then a received stream for each one already
     * published there. The token is not checked.
     */
    public void connect(String token) {
        final List<Stream> existing = new ArrayList<>();
        synchronized (PARTIES) {
            List<Session> parties = PARTIES.get(sessionId);
            if (parties == null) {
                parties = new ArrayList<>();
                PARTIES.put(sessionId, parties);
            }
            for (Session party : parties) existing.addAll(party.streams);
            parties.add(this);
        }
        post(() -> {
            if (sessionListener == null) return;
            sessionListener.onConnected(this);
            for (Stream stream : existing) sessionListener.onStreamReceived(this, stream);
        });
    }

    public void publish(PublisherKit publisher) {
        Stream stream = new Stream(this, publisher);
        List<Session> others;
        synchronized (PARTIES) {
            publisher.stream = stream;
            streams.add(stream);
            others = others();
        }
        post(() -> {
            if (publisher.listener != null) publisher.listener.onStreamCreated(publisher, stream);
        });
        for (Session other : others) other.tell(stream, true);
    }

    /**
     * The subscriber's view stands for the stream from the start, so there is nothing to set up.
     */
    public void subscribe(SubscriberKit subscriber) {
    }

    /**
     * Leaves the session: its streams drop for the other parties, then onDisconnected. Once left,
     * a second call does nothing.
     */
    public void disconnect() {
        List<Stream> own;
        synchronized (PARTIES) {
            List<Session> parties = PARTIES.get(sessionId);
            if (parties == null || !parties.remove(this)) return;
            if (parties.isEmpty()) PARTIES.remove(sessionId);
            own = new ArrayList<>(streams);
        }
        for (Stream stream : own) drop(stream);
        post(() -> {
            if (sessionListener != null) sessionListener.onDisconnected(this);
        });
    }

    /**
     * No camera or sound runs here, so pausing has nothing to stop.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Ends a published stream: the other parties get onStreamDropped, the publisher
     * onStreamDestroyed.
     */
    void drop(Stream stream) {
        List<Session> others;
        synchronized (PARTIES) {
            if (!streams.remove(stream)) return;
            stream.publisher.stream = null;
            others = others();
        }
        for (Session other : others) other.tell(stream, false);
        post(() -> {
            if (stream.publisher.listener != null) stream.publisher.listener.onStreamDestroyed(stream.publisher, stream);
        });
    }

    private List<Session> others() {
        List<Session> others = new ArrayList<>();
        List<Session> parties = PARTIES.get(sessionId);
        if (parties != null) others.addAll(parties);
        others.remove(this);
        return others;
    }

    private void tell(Stream stream, boolean received) {
        post(() -> {
            if (sessionListener == null) return;
            if (received) sessionListener.onStreamReceived(this, stream);
            else sessionListener.onStreamDropped(this, stream);
        });
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
