/*
 * Loads and shows a banner placed into a ConstraintLayout, a rewarded ad and an interstitial, and
 * keeps the two full-screen ads and their ready flags in public fields. Load callbacks store the
 * ad, set its flag and notify listener or rewardedListener. Failure and close paths null the ad,
 * notify the listener, and post a runnable holding this instance 10000 ms later on the calling
 * thread's Looper. Each show method needs an ad stored by an earlier load and does nothing without
 * one. Banners are skipped when the app reports ad-free, and they may fall back to MyApplication's
 * Facebook banner.
 */
package app.ads2

import android.content.Context
import android.os.Handler
import android.os.RemoteException
import android.util.DisplayMetrics
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavDeepLinkRequest
import app.callbacks.WorkspaceRunnable
import app.data.AppConstants
import app.listeners.DeferredSetupRunnable
import app.listeners.ImageProgressTimeoutTask
import app.listeners.MultiTaskRunnable
import app.listeners.WorkSpaceTaskRunnable
import com.google.android.gms.internal.ads.kl
import com.google.android.gms.internal.ads.ko
import com.google.android.gms.internal.ads.l40
import com.google.android.gms.internal.ads.lo
import com.google.android.gms.internal.ads.m40
import com.talrivo.MyApplication
import com.talrivo.R

class AdMobBannerAd(var context: Context) {
    /**
     * Built on the first loadBanner call and reused for every later banner, while loadInterstitial
     * builds a request of its own each time.
     */
    var adRequest: e4.e_2? = null

    var interstitialAd: m4.a_2? = null
    var rewardedAd: s4.a_2? = null
    /**
     * Set true only by a load callback, and cleared on failure and again as soon as a show begins.
     */
    var interstitialLoaded = false
    var rewardedLoaded = false
    var listener: InterstitialListener? = null
    var rewardedListener: RewardedListener? = null

    val mPrefs = NavDeepLinkRequest(context)

    /*admob Banner AD Start*/
    fun loadBanner(containner: ConstraintLayout?, adId: String, fbId: String) {
        try{
            // Returns before any view or request is created, so an ad-free app starts no banner
            // load.
            if (MyApplication.holder.getInstance().isAdFree()) {
                return
            }
            val mAdView = e4.g_2(context)
            mAdView.setAdSize(createAdSize())
            mAdView.setAdUnitId(adId)

            if (adRequest == null){
                adRequest = e4.e_2(e4.e_2.a_2())
            }
            mAdView.a(this.adRequest!!)
            mAdView.setAdListener(object : e4.b_2() {
                // Swaps whatever the container holds for this view, so repeated loads never stack
                // banners. A null container leaves the view unattached, and any exception is only
                // printed.
                override fun e() {
                    try {
                        if (containner != null) {
                            if (containner.childCount > 0) {
                                containner.removeAllViews()
                            }
                            containner.addView(mAdView)
                            AppConstants.utils.fadeIn(containner)
                        }
                    } catch (ignored: Exception) {
                        ignored.printStackTrace()
                    }
                }

                override fun c(loadAdError: e4.j_2) {
                    // With AD_STATUS equal to 2, the same container is handed to the Facebook
                    // banner with fbId. Any other value leaves the container as it was.
                    if (mPrefs.getInt("AD_STATUS") == 2) {
                        MyApplication.holder.getInstance().getFacebookAds().loadBanner(containner, fbId)
                    }
                }

                override fun f() {
                }

                override fun C() {
                }

                override fun d() {
                }

                override fun b() {
                }
            })
        }catch (e:Exception){
            e.printStackTrace()
        }

    }
    /*admob Banner AD End*/

    /*admob Rewarded AD Start*/
    fun loadRewarded() {
        // Skips the whole load while a rewarded ad is held, so repeated calls cannot replace an ad
        // that has not been shown.
        if (rewardedAd == null) {
            // The request is built with a test device and handed to the ad service directly
            val requestBuilder = ko()
            requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB")
            val adRequest = lo(requestBuilder)
            val adUnitId = context.getString(R.string.admob_rewarded_id)

            val adLoadCallback: m4.b_2<s4.a_2> =
                object : m4.b_2<s4.a_2>() {
                    override fun b(rewardedAd: s4.a_2) {
                        this@AdMobBannerAd.rewardedAd = rewardedAd
                        rewardedLoaded = true
                        rewardedListener?.onRewardedLoaded()
                    }

                    // Clears the stored ad and flag and reports onRewardedFailed, then runs
                    // ImageProgressTimeoutTask with code 1 after 10000 ms.
                    override fun a(adError: e4.j_2) {
                        rewardedLoaded = false
                        rewardedAd = null

                        if (rewardedListener != null) {
                            rewardedListener!!.onRewardedFailed()
                        }
                        Handler().postDelayed(
                            ImageProgressTimeoutTask(this@AdMobBannerAd, 1),
                            10000
                        )
                    }
                }
            e5.i_2.j(adUnitId, "AdUnitId cannot be null.")
            val loader = l40(context, adUnitId)
            try {
                val service = loader.a
                // When loader.a is null, no request is sent and no callback runs. rewardedListener
                // hears nothing and rewardedAd stays null, so a later call starts over.
                if (service != null) {
                    service.d2(kl.a.a(loader.b, adRequest), m40(adLoadCallback, loader))
                }
            } catch (ignored: RemoteException) {
                l4.e1_2.l("#007 Could not call remote method.", ignored)
            }
        }
    }

    /*admob Rewarded AD End*/
    /*admob Interstitial AD Start*/
    fun loadInterstitial() {
        // Unlike loadRewarded, this has no guard against an ad already held, so calling it while
        // an interstitial is stored starts another load whose result replaces interstitialAd.
        val adRequest = e4.e_2(e4.e_2.a_2())

        m4.a_2.a(
            context,
            context.getString(R.string.admob_interstitial_id),
            adRequest,
            object : m4.b_2<m4.a_2>() {
                override fun a(adError: e4.j_2) {
                    interstitialAd = null
                    interstitialLoaded = false
                    listener?.onFailed()

                    Handler().postDelayed(
                        MultiTaskRunnable(this@AdMobBannerAd, 3),
                        10000
                    )
                }

                override fun b(ad: m4.a_2) {
                    interstitialAd = ad
                    interstitialLoaded = true
                    listener?.onLoaded()
                }
            })

    }
    /*admob Interstitial AD End*/


    // Banner size: screen width in dp, height scaled from that width and capped by the screen height
    fun createAdSize(): e4.f_2 {
        val outMetrics: DisplayMetrics = context.resources.displayMetrics
        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density
        val mWidth = (widthPixels / density).toInt()

        val resources = (context.applicationContext ?: context).resources
        val outMetrics1 = resources?.displayMetrics
        val mHeight = if (resources != null && outMetrics1 != null && resources.configuration != null) {
            Math.round(outMetrics1.heightPixels / outMetrics1.density)
        } else {
            -1
        }

        val adSize: e4.f_2
        if (mHeight == -1) {
            adSize = e4.f_2.q
        } else {
            val potentialHeight = Math.round(mHeight * 0.15f)
            val maxHeight = Math.min(90, potentialHeight)

            // Each width band picks a height: above 655 it scales 90 by width/728, above 632 it is
            // 81, above 526 it scales 60 by width/468, above 432 it is 68, and otherwise it scales
            // 50 by width/320. A 411 by 891 dp screen gets round(64.22) = 64, under the cap
            // min(90, round(133.65)).
            val potentialPortraitWidth = if (mWidth > 655) {
                Math.round(mWidth / 728f * 90)
            } else if (mWidth > 632) {
                81
            } else if (mWidth > 526) {
                Math.round(mWidth / 468f * 60)
            } else if (mWidth > 432) {
                68
            } else {
                Math.round(mWidth / 320f * 50)
            }
            val maxPortraitHeight = Math.min(potentialPortraitWidth, maxHeight)

            // The floor of 50 wins on short screens. At 300 dp tall the cap is round(45.0) = 45,
            // so 64 becomes min(64, 45) = 45 and is then raised to 50.
            val maxHeightFinal = Math.max(maxPortraitHeight, 50)
            adSize = e4.f_2(mWidth, maxHeightFinal)
        }
        adSize.d = true
        return adSize
    }

    fun showRewarded(activity: AppCompatActivity?) {
        if (rewardedAd != null) {
            rewardedLoaded = false
            rewardedAd!!.a(object: ce.f_2() {
                // Clears the ad, notifies onRewardedClosed and runs DeferredSetupRunnable with
                // code 2 after 10000 ms. rewardedLoaded was already cleared before showing.
                override fun k() {
                    // Set the ad reference to null.
                    rewardedAd = null
                    if (rewardedListener != null) {
                        rewardedListener!!.onRewardedClosed()
                    }

                    Handler().postDelayed(
                        DeferredSetupRunnable(this@AdMobBannerAd, 2),
                        10000
                    )
                }

                override fun l() {
                    // Called when ad fails to show.
                    rewardedAd = null
                    if (rewardedListener != null) {
                        rewardedListener!!.onRewardedFailed()
                    }
                    Handler().postDelayed(
                        WorkSpaceTaskRunnable(this@AdMobBannerAd, 2),
                        10000
                    )
                }

                override fun m() {
                }
            })

            // The callback object is attached before this call. activity is passed through
            // unchecked even when null, together with a WorkspaceRunnable wrapping this instance.
            rewardedAd?.b(activity,
                WorkspaceRunnable(this)
            )
        }

    }

    /** Shows the loaded interstitial; FullScreenAdCallback tells listener when it closes or fails. */
    fun showInterstitial(activity: AppCompatActivity) {
        val ad = interstitialAd ?: return
        // Only the flag is cleared here; interstitialAd itself is nulled later by
        // FullScreenAdCallback.
        interstitialLoaded = false
        ad.c(FullScreenAdCallback(this))
        ad.d(activity)
    }

    /**
     * onLoaded and onFailed come from loadInterstitial's callback, and onDismissed and onFailed
     * also come from FullScreenAdCallback.
     */
    interface InterstitialListener {
        fun onLoaded()

        fun onFailed()

        fun onDismissed()
    }

    /**
     * loadRewarded sends onRewardedLoaded and onRewardedFailed, and showRewarded's callback sends
     * onRewardedClosed and onRewardedFailed.
     */
    interface RewardedListener {
        fun onRewardedLoaded()

        fun onRewardedFailed()

        fun onRewardedClosed()

        fun onRewardEarned()
    }

}
