/*
 * Receives each refreshed Firebase Cloud Messaging token and passes it to AppsFlyer for uninstall
 * tracking.
 */
package com.talrivo.utils;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;

public final class MyNewFirebaseManager extends FirebaseMessagingService {



        @Override
        public void onNewToken(String refreshedToken) {
            super.onNewToken(refreshedToken);

            // Runs after the base handler, registering the new token under the application
            // context.
            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), refreshedToken);
        }
}
