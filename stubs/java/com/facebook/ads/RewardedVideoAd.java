// Stand-in for Facebook Audience Network (audience-network-sdk, not served): a rewarded video. It loads at once (posted to the main thread); shown, it
// reports the video completed (the reward) and then closed, drawing nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
        listener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(RewardedVideoAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        }
        return true;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
