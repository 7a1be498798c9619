// Stand-in for Facebook Audience Network (audience-network-sdk, not served): test devices and the integration error mode.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps ad settings in static fields; test device hashes are only collected here, whereas the real
 * SDK sends test ads to those devices.
 */
public final class AdSettings {
    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CRASH_DEBUG_MODE, INTEGRATION_ERROR_CALLBACK_MODE
    }

    private static final Set<String> testDevices = new HashSet<>();
    private static IntegrationErrorMode integrationErrorMode = IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE;

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
        integrationErrorMode = mode;
    }

    public static IntegrationErrorMode getIntegrationErrorMode() {
        return integrationErrorMode;
    }
}
