// Stand-in for Facebook Audience Network (audience-network-sdk, not served): a banner. It draws nothing and measures to its AdSize (the full width, the
// height in dp); loadAd loads at once and tells its listener (posted to the main thread).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public AdLoadConfig.Builder buildLoadAdConfig() {
        return new AdLoadConfig.Builder();
    }

    public void loadAd() {
        loadAd(new AdLoadConfig(null));
    }

    /**
     * Every load succeeds here and onError never comes; the real SDK fetches over the network and
     * may fail.
     */
    public void loadAd(final AdLoadConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config.listener != null && !destroyed) {
                    config.listener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.getWidth() == -1 ? MeasureSpec.getSize(widthMeasureSpec) : Math.round(adSize.getWidth() * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(Math.round(adSize.getHeight() * density), heightMeasureSpec));
    }

    public AdSize getAdSize() {
        return adSize;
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
    }
}
