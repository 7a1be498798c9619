// Stand-in for OneSignal's OSNotificationReceivedEvent (SDK not served): the received notification (d);
// a(notification) completes the event, showing that notification, or dropping it when null.
package com.onesignal;

public class z1_2 {
    public final o1_2 d;
    public boolean completed;
    public o1_2 shown;

    public z1_2(o1_2 notification) {
        this.d = notification;
    }

    /**
     * Only records the choice; the real SDK displays or drops it.
     */
    public void a(o1_2 notification) {
        completed = true;
        shown = notification;
    }
}
