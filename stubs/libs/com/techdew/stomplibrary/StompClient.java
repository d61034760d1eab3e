// Stand-in for the STOMP-over-WebSocket client (com.techdew.stomplibrary, not served): written from this app's calls.
package com.techdew.stomplibrary;

import android.util.Log;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * A STOMP 1.2 client over one org.java_websocket connection. Topics asked for before the server
 * answers CONNECTED are subscribed as soon as it does.
 */
public class StompClient {

    private static final String TAG = "StompClient";

    private final String uri;
    private WebSocketClient socket;
    /**
     * True between the server's CONNECTED frame and the socket closing.
     */
    private boolean connected;
    /**
     * Subscription id per destination, in the order they were asked for.
     */
    private final Map<String, String> subscriptions = new LinkedHashMap<>();
    private final PublishSubject<StompMessage> messages = PublishSubject.create();
    /**
     * Keeps the latest event, so a subscriber that comes after the socket opened still learns it.
     */
    private final BehaviorSubject<LifecycleEvent> lifecycle = BehaviorSubject.create();

    StompClient(String uri) {
        this.uri = uri;
    }

    public Observable<StompMessage> topic(final String destination) {
        return messages.filter(message -> destination.equals(message.findHeader("destination")))
                .doOnSubscribe(() -> subscribePath(destination));
    }

    public void connect(final List<StompHeader> headers) {
        socket = new WebSocketClient(URI.create(uri)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED));
                List<StompHeader> connect = new ArrayList<>(Arrays.asList(
                        new StompHeader("accept-version", "1.1,1.2"),
                        new StompHeader("host", getURI().getHost()),
                        new StompHeader("heart-beat", "0,0")));
                connect.addAll(headers);
                send(new StompMessage("CONNECT", connect, "").compile());
            }

            @Override
            public void onMessage(String text) {
                received(StompMessage.parse(text));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                synchronized (StompClient.this) {
                    connected = false;
                }
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED));
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "Websocket error", ex);
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR));
            }
        };
        socket.connect();
    }

    public Observable<LifecycleEvent> lifecycle() {
        return lifecycle;
    }

    /**
     * Sends when subscribed; fails if the STOMP session is not (or no longer) connected.
     */
    public Observable<Void> send(final String destination, final String data) {
        return Observable.fromCallable(() -> {
            synchronized (this) {
                if (!connected) throw new IllegalStateException("STOMP not connected");
                socket.send(new StompMessage("SEND",
                        Collections.singletonList(new StompHeader("destination", destination)), data).compile());
            }
            return null;
        });
    }

    public void disconnect() {
        synchronized (this) {
            if (socket == null) return;
            if (connected) socket.send(new StompMessage("DISCONNECT", new ArrayList<>(), "").compile());
            connected = false;
        }
        // Closed outside this object's lock: the socket's read thread takes its own lock, then this one (onClose).
        socket.close();
    }

    private synchronized void subscribePath(String destination) {
        if (subscriptions.containsKey(destination)) return;
        String id = "sub-" + subscriptions.size();
        subscriptions.put(destination, id);
        if (connected) sendSubscribe(destination, id);
    }

    private void sendSubscribe(String destination, String id) {
        socket.send(new StompMessage("SUBSCRIBE", Arrays.asList(
                new StompHeader("id", id), new StompHeader("destination", destination)), "").compile());
    }

    private void received(StompMessage frame) {
        if (frame == null) return;
        switch (frame.command) {
            case "CONNECTED":
                synchronized (this) {
                    connected = true;
                    for (Map.Entry<String, String> subscription : subscriptions.entrySet()) {
                        sendSubscribe(subscription.getKey(), subscription.getValue());
                    }
                }
                break;
            case "MESSAGE":
                messages.onNext(frame);
                break;
            case "ERROR":
                // The server closes the socket after an ERROR frame; CLOSED follows.
                Log.e(TAG, "STOMP error: " + frame.findHeader("message") + " " + frame.getPayload());
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR));
                break;
            default:
                break;
        }
    }
}
