// Stand-in for Firebase Cloud Messaging's push message: Firebase cannot run on this machine.
// Here a message is built directly (by a test or the start) with its notification payload, or with
// none for a data-only message, and hands that payload back.
package com.google.firebase.messaging;

public class RemoteMessage {

    private final Notification notification;

    /**
     * @param notification the message's notification payload, or null for a data-only message
     */
    public RemoteMessage(Notification notification) {
        this.notification = notification;
    }

    /** The notification payload, or null when the message carries none. */
    public Notification getNotification() {
        return notification;
    }

    /** The title and body a push message asks to show. */
    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
