/*
 * Handles Facebook ads SDK ads: a banner view created and loaded on each call and placed into a
 * ConstraintLayout, plus an interstitial and a rewarded video held in public fields. This class
 * never assigns interstitialAd or rewardedAd, so load and show calls act only on instances placed
 * there from outside. The show methods dereference those fields with !!, and a null field ends in
 * a printed exception. Interstitial events reach interstitialListener through a listener built in
 * loadInterstitial, and RewardedAdListener forwards rewarded events. Follow-up runnables are
 * posted 10000 ms after a dismissal and 40000 ms after an error.
 */
package app.ads2

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavDeepLinkRequest
import app.data.AppConstants
import app.listeners.FeatureDetailDeferredRunnable
import app.database.DelayedTask
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.RewardedVideoAd
import com.talrivo.MyApplication
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class FacebookBannerAd(val context: Context) {
    var interstitialAd: InterstitialAd? = null
    var rewardedAd: RewardedVideoAd? = null
    /**
     * Set by the banner's load and error callbacks; onAdLoaded sets it just before its own check
     * reads it.
     */
    var bannerLoaded = false
    var interstitialListener: InterstitialCallback? = null
    var rewardedListener: RewardedCallback? = null

    init {
        // Failures in the package lookup or the digest algorithm are only printed, so they do not
        // stop construction.
        try {
            val info = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )
            for (signature in info.signatures ?: emptyArray()) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        NavDeepLinkRequest(context)
    }

    /* code for FB AD Start*/
    fun loadBanner(containner: ConstraintLayout?, adId: String) {
        try {
            // Returns before the view is created when the app is ad-free.
            if (MyApplication.holder.getInstance().isAdFree()) {
                return
            }

            // Makes a fresh 50-high banner view on every call. An error only clears bannerLoaded
            // and does not fall back to another network.
            val mAdView = AdView(context, adId, AdSize.BANNER_HEIGHT_50)
            val builder1 = mAdView.buildLoadAdConfig()
            builder1.withAdListener(object : AdListener {
                override fun onError(ad: Ad, error: AdError) {
                    bannerLoaded = false
                }

                override fun onAdLoaded(ad: Ad) {
                    bannerLoaded = true
                    if (containner != null) {
                        try {
                            // Ad-free status is checked again when the banner arrives, so a banner
                            // that finishes loading after the app turns ad-free is not attached.
                            if (!MyApplication.holder.getInstance().isAdFree() && bannerLoaded) {
                                if (containner.childCount > 0) {
                                    containner.removeAllViews()
                                }
                                containner.addView(mAdView)
                                AppConstants.utils.fadeIn(containner)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onAdClicked(ad: Ad) {
                }

                override fun onLoggingImpression(ad: Ad) {
                }
            })
            mAdView.loadAd(builder1.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /* banner code end*/
    /*code for interstitial Start*/
    fun loadInterstitial() {
        try {
            // Built anew on every call, and attached only when a load actually starts below.
            val listener: InterstitialAdListener = object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad) {
                    interstitialListener?.onDisplayed()
                }

                override fun onInterstitialDismissed(ad: Ad) {
                    if (interstitialListener != null) {
                        interstitialListener!!.onDismissed()
                    }

                    Handler().postDelayed(
                        FeatureDetailDeferredRunnable(this@FacebookBannerAd, 1),
                        10000
                    )
                }

                override fun onError(ad: Ad, adError: AdError) {
                    if (interstitialListener != null) {
                        interstitialListener!!.onFailed()
                    }
                    // After an error, DelayedTask waits 40000 ms, four times the 10000 ms used
                    // after a dismissal.
                    Handler().postDelayed(
                        DelayedTask(this@FacebookBannerAd, 1),
                        40000
                    )
                }

                override fun onAdLoaded(ad: Ad) {
                    interstitialListener?.onLoaded()
                }

                override fun onAdClicked(ad: Ad) {
                }

                override fun onLoggingImpression(ad: Ad) {
                }
            }
            // Loads only when an instance exists and is not yet loaded. Otherwise the call does
            // nothing, so an ad that is ready to show is not reloaded.
            if (interstitialAd != null && !interstitialAd!!.isAdLoaded) {
                val config = interstitialAd!!.buildLoadAdConfig().withAdListener(listener).build()
                interstitialAd!!.loadAd(config)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*interstitial code end*/
    /* code for rewarded*/
    fun loadRewarded() {
        try {
            // Uses the same guard as loadInterstitial: with no instance, or an ad already loaded,
            // no load starts.
            if (rewardedAd != null && !rewardedAd!!.isAdLoaded) {
                rewardedAd!!.loadAd()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*rewarded code end*/
    /*interstitial listener and its methods start here*/
    interface InterstitialCallback {
        fun onLoaded()

        /**
         * Also sent by showInterstitial when the ad is not loaded.
         */
        fun onFailed()

        fun onDismissed()

        fun onDisplayed()
    }

    /*interstitial listener and its methods end here*/
    /* code for show interstitial Start*/
    fun showInterstitial() {
        try {
            // A loaded ad is shown and an unloaded one reports onFailed. A null field throws
            // inside the try, and no listener is told.
            if (interstitialAd!!.isAdLoaded) {
                interstitialAd!!.show()
            } else {
                if (interstitialListener != null) {
                    interstitialListener!!.onFailed()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*interstitial code end*/
    /* code for show rewarded Start*/
    fun showRewarded() {
        try {
            // Follows the same pattern for the rewarded video, reporting onRewardedFailed when it
            // is not loaded.
            if (rewardedAd!!.isAdLoaded) {
                rewardedAd!!.show()
            } else {
                if (rewardedListener != null) {
                    rewardedListener!!.onRewardedFailed()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * False when no rewarded instance is held.
     */
    val isRewardedLoaded: Boolean
        get() = rewardedAd?.isAdLoaded ?: false

    val isInterstitialLoaded: Boolean
        get() = interstitialAd?.isAdLoaded ?: false

    /**
     * RewardedAdListener calls these, and showRewarded also calls onRewardedFailed.
     */
    interface RewardedCallback {
        fun onRewardedLoaded()

        fun onRewardedFailed()

        fun onRewardedClosed()

        fun onRewardEarned()
    }
}
