// Stand-in for OneSignal's OSNotificationOpenedResult (SDK not served): the notification a user tapped.
package com.onesignal;

public class OSNotificationOpenedResult {
    private final o1_2 notification;

    public OSNotificationOpenedResult(o1_2 notification) {
        this.notification = notification;
    }

    public o1_2 getNotification() {
        return notification;
    }
}
