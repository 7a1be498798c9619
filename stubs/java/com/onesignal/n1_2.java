// Stand-in for OneSignal's OSMutableNotification (SDK not served): a changeable copy of a received
// notification.
package com.onesignal;

public class n1_2 extends o1_2 {
    public n1_2(o1_2 notification) {
        super(notification.i);
        this.a = notification.a;
    }
}
