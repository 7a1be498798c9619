// Stand-in for Google Mobile Ads internals (play-services-ads, not served), under the obfuscated name the app calls: the rewarded ad load callback handed to the ad service; it passes a loaded
// ad on to the app's m4.b_2 callback.
package com.google.android.gms.internal.ads;

public class m40 {
    private final m4.b_2<s4.a_2> callback;
    private final l40 loader;

    public m40(m4.b_2<s4.a_2> callback, l40 loader) {
        this.callback = callback;
        this.loader = loader;
    }

    public void onAdLoaded() {
        callback.b(new s4.a_2());
    }

    public void onAdFailedToLoad(e4.j_2 error) {
        callback.a(error);
    }
}
