// Stand-in for Facebook Audience Network (audience-network-sdk, not served): a rewarded video. It loads at once (posted to the main thread); shown, it
// reports the video completed (the reward) and then closed, drawing nothing.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAdBase {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
        listener = adListener;
    }

    public void loadAd() {
        startLoad();
    }

    @Override
    protected void onShown() {
        // The reward always comes here; real videos reward only when watched through.
        if (listener instanceof RewardedVideoAdListener) {
            listener.onLoggingImpression(this);
            ((RewardedVideoAdListener) listener).onRewardedVideoCompleted();
            ((RewardedVideoAdListener) listener).onRewardedVideoClosed();
        }
    }
}
