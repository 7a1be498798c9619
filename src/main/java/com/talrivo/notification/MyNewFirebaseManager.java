/*
 * Receives each refreshed Firebase Cloud Messaging token and passes it to AppsFlyer as its
 * uninstall-tracking token.
 */
package com.talrivo.notification;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;

public final class MyNewFirebaseManager extends FirebaseMessagingService {
    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        // The application context is passed rather than the service itself.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), refreshedToken);
    }
}
