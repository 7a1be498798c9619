/*
 * Handles rewarded-ad events for one search result and starts its download once the reward is
 * earned and the ad is closed. adLoaded is set by onRewardEarned and checked in onRewardedClosed,
 * so closing without a reward downloads nothing. The loaded and failed events cancel the search
 * screen's ad timeout and hide its loading dialog if it is showing. The failed and closed events
 * detach the shared rewarded listener and request a new rewarded ad.
 */
package app.listeners

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import app.ads2.AdMobBannerAd
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.SearchActivity
import app.data.AppConstants

class SearchAdUnlockCallback(val activity : SearchActivity, val index : Int) :
    AdMobBannerAd.RewardedListener {
    /**
     * Becomes true only in onRewardEarned; it gates the download in onRewardedClosed.
     */
    var adLoaded = false

    override fun onRewardedLoaded() {
        SearchActivity.cancelAdTimeout(activity)
        if (activity.loadingDialog != null) {
            if (activity.loadingDialog!!.dialog != null) {
                if (activity.loadingDialog!!.dialog!!.isShowing) {
                    activity.loadingDialog.hide()
                }
            }
        }
    }

    override fun onRewardEarned() {
        try {
            adLoaded = true
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRewardedFailed() {
        SearchActivity.cancelAdTimeout(activity)
        // Detaches this callback from the shared ad helper before another rewarded ad is
        // requested.
        MyApplication.instance.admobUtils.rewardedListener = null
        MyApplication.instance.admobUtils.loadRewarded()
        // With AD_STATUS 2, the failure leads to showInterstitialThen for the same index; any
        // other value ends with the failure snackbar.
        if (activity.userData.getInt("AD_STATUS") == 2) {
            activity.showInterstitialThen(index)
        } else {
            if (activity.loadingDialog != null) {
                if (activity.loadingDialog!!.dialog != null) {
                    if (activity.loadingDialog!!.dialog!!.isShowing) {
                        activity.loadingDialog.hide()
                    }
                }
            }
            AppConstants.utils.showSnackbar(activity.findViewById<ConstraintLayout>(R.id.fragmentSearch),MyApplication.instance.context!!.getString(R.string.failed_to_load_ad))
        }
    }

    override fun onRewardedClosed() {
        MyApplication.instance.admobUtils.rewardedListener = null
        MyApplication.instance.admobUtils.loadRewarded()
        try {
            if(adLoaded){
                // An out-of-range index into stringsList or a null downloader throws here. The
                // catch prints it and skips onDownloadStarted and the analytics event.
                activity.downloader!!.download(activity.stringsList[index])
                activity.onDownloadStarted()
                val bundle = Bundle().apply { putString("content",activity.stringsList[index].name) }
                MyApplication.instance.firebaseAnalytics.logEvent("unlock_template",bundle)
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
