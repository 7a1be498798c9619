// Stand-in for Facebook Audience Network (audience-network-sdk, not served): an interstitial. It loads at once (posted to the main thread); shown, it is
// displayed and dismissed at once, drawing nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAdBase {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public AdLoadConfig.Builder buildLoadAdConfig() {
        return new AdLoadConfig.Builder();
    }

    public void loadAd(AdLoadConfig config) {
        listener = config.listener;
        startLoad();
    }

    @Override
    protected void onShown() {
        // Dismissed at once here; real interstitials dismiss only when the user closes them.
        if (listener instanceof InterstitialAdListener) {
            ((InterstitialAdListener) listener).onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            ((InterstitialAdListener) listener).onInterstitialDismissed(this);
        }
    }
}
