// Stand-in for the OneSignal push SDK (not served), under the names the app calls: no push server is
// reached, the device never gets a player id or push token, and the handlers the app sets are only kept.
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    public enum LOG_LEVEL {
        NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE
    }

    /** Tapped-notification handler (the app's NotificationHandler). */
    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    /** Remote-notification-received handler of a notification service extension. */
    public interface y_2 {
        void remoteNotificationReceived(Context context, z1_2 event);
    }

    /** Notification-shown-in-foreground handler. */
    public interface w_2 {
        void a(z1_2 event);
    }

    /** Log level written to logcat. */
    public static LOG_LEVEL g = LOG_LEVEL.WARN;
    /** Log level shown as alerts. */
    public static LOG_LEVEL f = LOG_LEVEL.NONE;
    public static OSNotificationOpenedHandler o;
    public static w_2 n;
    /** True while the user has not yet given the privacy consent the app asked for. */
    public static boolean p;

    private static Context appContext;
    private static String appId;
    private static boolean requiresConsent;
    private static boolean locationShared = true;
    private static OSDeviceState deviceState;

    private OneSignal() {
    }

    /** Starts the SDK with the application context. */
    public static void E(Context context) {
        // Only the context is kept here; the real SDK registers the device with OneSignal, so
        // getUserId and getPushToken stay null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (deviceState == null) {
            deviceState = new OSDeviceState(null, null);
        }
    }

    /** Sets the app id. */
    public static void U(String id) {
        appId = id;
    }

    /** Whether the user's privacy consent is needed before the SDK sends anything. */
    public static void W(boolean required) {
        requiresConsent = required;
        p = required;
    }

    /** Gives the privacy consent. */
    public static void h() {
        p = false;
    }

    /** Whether the device location may be shared. */
    public static void a0(boolean shared) {
        locationShared = shared;
    }

    /** The device's subscription state, or null before E(context). */
    public static OSDeviceState getDeviceState() {
        return deviceState;
    }
}
