// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging, served only for AndroidX): written from this app's calls.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message: sender, data pairs and an optional notification part.
 */
public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * Data may be null for a message without data; the notification is null for a data-only one.
     */
    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data == null ? new HashMap<>() : data;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String tag;
        private final String clickAction;

        public Notification(String title, String body, String tag, String clickAction) {
            this.title = title;
            this.body = body;
            this.tag = tag;
            this.clickAction = clickAction;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getTag() {
            return tag;
        }

        public String getClickAction() {
            return clickAction;
        }
    }
}
