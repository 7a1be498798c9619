package app.notification;

import android.content.Context;

import listeners.Listener;

import com.onesignal.o1_2;

/**
 * Holds a service and its Android context together; neither field can be reassigned.
 */
public final class ServiceContext implements Listener {
    public final o1_2 service;
    public final Context context;

    public ServiceContext(o1_2 service, Context context) {
        this.service = service;
        this.context = context;
    }
}
