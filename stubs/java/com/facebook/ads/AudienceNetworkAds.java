// Stand-in for Facebook Audience Network (audience-network-sdk, not served): SDK start-up (nothing to start).
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        // Set at once here; the real SDK initializes in the background.
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
