// Stand-in for OneSignal's OSNotification (SDK not served), under the name the app calls: a received
// notification with its additional data (i) and the builder extender applied when it is shown (a).
package com.onesignal;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

public class o1_2 {
    public JSONObject i;
    public NotificationCompat.Extender a;

    public o1_2(JSONObject additionalData) {
        this.i = additionalData;
    }

    public JSONObject getAdditionalData() {
        return i;
    }

    /** A copy of this notification. */
    public o1_2 f() {
        o1_2 copy = new o1_2(i);
        copy.a = a;
        return copy;
    }
}
