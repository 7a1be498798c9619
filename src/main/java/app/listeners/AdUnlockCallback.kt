/*
 * Listens to rewarded-ad events for one item of a FeatureDetailActivity and, once the user has
 * earned the reward and closed the ad, starts downloading that item. onRewardEarned sets the
 * adLoaded flag and onRewardedClosed reads it, so the download runs only when the reward event
 * arrived before the close. The loaded and failed events both cancel the activity's pending ad
 * runnable and hide its dialog if it is showing. The failed and closed events also detach the
 * shared rewarded listener and ask for a new rewarded ad.
 */
package app.listeners

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.ads2.AdMobBannerAd
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.FeatureDetailActivity
import app.data.AppConstants

class AdUnlockCallback(val activity: FeatureDetailActivity, val index: Int) : AdMobBannerAd.RewardedListener {
    /**
     * Becomes true only in onRewardEarned; if the user closes the ad without earning the reward,
     * it stays false and nothing is downloaded.
     */
    var adLoaded = false

    override fun onRewardedLoaded() {
        FeatureDetailActivity.cancelAdRunnable(activity)
        if (activity.dialogHolder != null) {
            if (activity.dialogHolder!!.dialog != null) {
                if (activity.dialogHolder!!.dialog!!.isShowing) {
                    activity.dialogHolder.hide()
                }
            }
        }
    }

    override fun onRewardEarned() {
        try {
            adLoaded= true
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRewardedFailed() {
        FeatureDetailActivity.cancelAdRunnable(activity)
        // Detaches this callback from the shared ad helper before a new rewarded ad is requested.
        MyApplication.instance.admobUtils.rewardedListener = null
        MyApplication.instance.admobUtils.loadRewarded()
        // With AD_STATUS 2, an interstitial is shown for the same index instead of the error; any
        // other value hides the dialog and shows the failure snackbar.
        if (activity.userData.getInt("AD_STATUS") == 2) {
            activity.showInterstitialAd(index)
        } else {
            if (activity.dialogHolder != null) {
                if (activity.dialogHolder!!.dialog != null) {
                    if (activity.dialogHolder!!.dialog!!.isShowing) {
                        activity.dialogHolder.hide()
                    }
                }
            }
            AppConstants.utils.showSnackbar(activity.findViewById<Toolbar>(R.id.toolbarFeatureDetail), MyApplication.instance.context!!.getString(R.string.failed_to_load_ad))
        }
    }

    override fun onRewardedClosed() {
        MyApplication.instance.admobUtils.rewardedListener = null
        MyApplication.instance.admobUtils.loadRewarded()
        try {
            if(adLoaded){
                // index points into activity.stringsList; an out-of-range index or a null
                // downloader throws, and the catch below means nothing is shown or logged.
                activity.downloader!!.download(activity.stringsList[index])
                activity.showDownloadingDialog()
                val bundle = Bundle().apply { putString("content", activity.stringsList[index].name) }
                MyApplication.instance.firebaseAnalytics.logEvent("unlock_template",bundle)
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
