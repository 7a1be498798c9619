// Stand-in for OneSignal's OSDeviceState (SDK not served): the player id and push token, both null here
// since no push server is reached.
package com.onesignal;

public final class OSDeviceState {
    private final String userId;
    private final String pushToken;

    public OSDeviceState(String userId, String pushToken) {
        this.userId = userId;
        this.pushToken = pushToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getPushToken() {
        return pushToken;
    }
}
