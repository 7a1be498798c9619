// Stand-in for Facebook Audience Network (audience-network-sdk, not served): the load/show/destroy states that its
// interstitial and rewarded video share. A load completes at once (posted to the main thread) unless the ad was
// destroyed; show() on a loaded ad uses it up and tells the subclass, which reports the ad's events at once.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAdBase implements Ad {
    private final String placementId;
    private boolean loaded;
    private boolean destroyed;
    protected AdListener listener;

    protected FullScreenAdBase(String placementId) {
        this.placementId = placementId;
    }

    /** Starts a load; the listener hears of it on the main thread. */
    protected void startLoad() {
        // Every load succeeds here; the real SDK fetches over the network and may report onError.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(FullScreenAdBase.this);
                }
            }
        });
    }

    /** The ad is shown: report its events. */
    protected abstract void onShown();

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        onShown();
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
