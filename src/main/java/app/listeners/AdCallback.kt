/*
 * Handles the rewarded ad that gates a template download in DaysDetailActivity. The ad SDK reports
 * load, reward, close and failure to this listener, and each callback acts on the activity's
 * dialog, downloader and analytics. onRewardEarned only sets a flag. The download starts later, in
 * onRewardedClosed, and only if that flag is set. The close and failure callbacks both detach this
 * listener from the shared ad utility and ask it to preload the next rewarded ad.
 */
package app.listeners

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.ads2.AdMobBannerAd
import app.data.AppConstants
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.DaysDetailActivity

/**
 * Callback listener for the rewarded ad shown before unlocking a template.
 */
class AdCallback(private val activity: DaysDetailActivity, private val index: Int) : AdMobBannerAd.RewardedListener {
    /**
     * Set only by onRewardEarned and read in onRewardedClosed, so closing the ad without earning
     * the reward starts no download.
     */
    var rewardEarned=false

    /**
     * Once the ad has loaded, the pending timeout is cancelled and the interstitial manager's
     * dialog is hidden, but only if it exists and is showing.
     */
    override fun onRewardedLoaded() {
        DaysDetailActivity.cancelTimeout(activity)
        if (activity.interstitialManager != null && activity.interstitialManager!!.dialog != null) {
            if (activity.interstitialManager!!.dialog!!.isShowing) {
                activity.interstitialManager.hide()
            }
        }
    }

    override fun onRewardEarned() {
        try {
            rewardEarned = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The listener is cleared and a new ad is requested before the download, so the next rewarded
     * ad is preloaded whether or not the reward was earned.
     */
    override fun onRewardedClosed() {
        MyApplication.instance.admobUtils.rewardedListener = null
        MyApplication.instance.admobUtils.loadRewarded()
        try {
            if (rewardEarned) {
                activity.downloadHelper!!.download(activity.stringsList[index])
                activity.startDownload()

                val params = Bundle()
                params.putString("content", activity.stringsList[index].name)
                MyApplication.instance.firebaseAnalytics
                    .logEvent("unlock_template", params)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onRewardedFailed() {
        DaysDetailActivity.cancelTimeout(activity)
        MyApplication.instance.admobUtils.rewardedListener = null
        MyApplication.instance.admobUtils.loadRewarded()
        // When the stored AD_STATUS equals 2, the failure is passed on to loadAdThenDownload for
        // the same index. Otherwise the dialog is hidden and a failure snackbar is anchored to the
        // toolbar.
        if ((activity.userData.getInt("AD_STATUS") == 2)) {
            activity.loadAdThenDownload(index)
        } else {
            if (activity.interstitialManager != null && activity.interstitialManager!!.dialog != null) {
                if (activity.interstitialManager!!.dialog!!.isShowing) {
                    activity.interstitialManager.hide()
                }
            }
            AppConstants.utils.showSnackbar(
                activity.findViewById<View>(R.id.toolbarDaysDetail) as Toolbar, MyApplication.instance.context!!.getString(R.string.failed_to_load_ad))
        }
    }
}
