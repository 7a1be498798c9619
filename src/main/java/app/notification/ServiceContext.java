package app.notification;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.onesignal.o1_2;

/**
 * Holds a service and its Android context together; neither field can be reassigned. Set as the
 * extender of a shown notification; it leaves the builder as it is.
 */
public final class ServiceContext implements NotificationCompat.Extender {
    public final o1_2 service;
    public final Context context;

    public ServiceContext(o1_2 service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
        return builder;
    }
}
