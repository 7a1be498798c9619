/*
 * Forwards a Facebook rewarded video's events to owner.rewardedListener when one is set:
 * completion becomes onRewardEarned, a load becomes onRewardedLoaded, and an error becomes
 * onRewardedFailed plus DelayedRunnable code 1 after 40000 ms. A close first destroys
 * owner.rewardedAd, then reports onRewardedClosed and posts ShowRunnable code 2 after 10000 ms.
 */
package app.ads2

import android.os.Handler
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAdListener
import app.listeners.DelayedRunnable
import app.listeners.ShowRunnable

class RewardedAdListener(val owner: FacebookBannerAd) : RewardedVideoAdListener {
    override fun onRewardedVideoCompleted() {
        if (owner.rewardedListener != null) {
            owner.rewardedListener!!.onRewardEarned()
        }
    }

    override fun onAdLoaded(ad: Ad) {
        if (owner.rewardedListener != null) {
            owner.rewardedListener!!.onRewardedLoaded()
        }
    }

    override fun onAdClicked(ad: Ad) {
    }

    override fun onError(ad: Ad, error: AdError) {
        if (owner.rewardedListener != null) {
            owner.rewardedListener!!.onRewardedFailed()
        }

        Handler().postDelayed(DelayedRunnable(owner, 1), 40000)
    }

    override fun onLoggingImpression(ad: Ad) {
    }

    override fun onRewardedVideoClosed() {
        // Requires owner.rewardedAd to be non-null when the video closes, because there is no try
        // around this call.
        val currentAd = owner.rewardedAd!!
        currentAd.destroy()

        if (owner.rewardedListener != null) {
            owner.rewardedListener!!.onRewardedClosed()
        }

        Handler().postDelayed(ShowRunnable(owner, 2), 10000)
    }
}
