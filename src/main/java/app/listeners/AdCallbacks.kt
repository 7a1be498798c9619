/*
 * Handles rewarded-ad events for a ContentActivity. It closes the ad progress dialog once an ad
 * loads, and on failure it either retries or shows an error. On close it downloads the activity's
 * data only if a reward was earned. The rewarded flag is the state shared between onRewardEarned
 * and onRewardedClosed, so earning must come before close for the download to run. The failure and
 * close paths both detach the listener from the shared admobUtils and start loading the next
 * rewarded ad.
 */
package app.listeners

import android.os.Bundle
import android.view.View
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.ads2.AdMobBannerAd
import app.data.AppConstants
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.ContentActivity

class AdCallbacks(val activity: ContentActivity) : AdMobBannerAd.RewardedListener {
    /**
     * Set to true on reward. Nothing in this class resets it, so after one reward every later
     * close handled by this instance also downloads.
     */
    var rewarded = false
    override fun onRewardEarned() {
        try {
            rewarded = true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onRewardedLoaded() {
        // Cancels the activity's load timeout, so it cannot fire after the ad is ready.
        ContentActivity.cancelTimeout(activity)
        // Each level is null-checked, so a dialog that was never created or is not showing is left
        // alone.
        if (activity.adProgressDialog != null) {
            if (activity.adProgressDialog!!.dialog != null) {
                if (activity.adProgressDialog!!.dialog!!.isShowing) {
                    activity.adProgressDialog.hide()
                }
            }
        }
    }

    override fun onRewardedFailed() {
        ContentActivity.cancelTimeout(activity)
        // Clears the listener before reloading, so the next load's callbacks no longer reach this
        // instance.
        MyApplication.instance.admobUtils!!.rewardedListener = null
        MyApplication.instance.admobUtils!!.loadRewarded()
        val savedData = activity.getUserData()

        // An AD_STATUS of 2 in the saved user data retries through loadAndShowAd. Any other value
        // closes the progress dialog and shows the failed_to_load_ad snackbar on
        // layoutRootContent.
        if (savedData.getInt("AD_STATUS") == 2) {
            activity.loadAndShowAd()
        } else {
            if (activity.adProgressDialog != null) {
                if (activity.adProgressDialog!!.dialog != null) {
                    if (activity.adProgressDialog!!.dialog!!.isShowing) {
                        activity.adProgressDialog.hide()
                    }
                }
            }
            AppConstants.utils.showSnackbar(
                activity.findViewById<CoordinatorLayout>(R.id.layoutRootContent),
                MyApplication.instance.context!!.getString(R.string.failed_to_load_ad)
            )
        }
    }

    override fun onRewardedClosed() {
        MyApplication.instance.admobUtils!!.rewardedListener = null
        MyApplication.instance.admobUtils!!.loadRewarded()
        try {
            if (rewarded) {
                // Starts the download of activity.data, then hides the download dialog and the
                // download button wrapper, and logs an unlock_template analytics event with the
                // content name. A null downloader or data throws into the catch, and the remaining
                // steps are skipped.
                activity.downloader!!.download(activity.data!!)
                if (activity.downloadProgressDialog != null) {
                    if (activity.downloadProgressDialog!!.dialog != null) {
                        if (activity.downloadProgressDialog!!.dialog!!.isShowing) {
                            activity.downloadProgressDialog.hide()
                        }
                    }
                }
                activity.findViewById<View>(R.id.action_download_wrapper).visibility = View.INVISIBLE
                val bundle = Bundle()
                bundle.putString("content", activity.data!!.name)
                MyApplication.instance.firebaseAnalytics.logEvent("unlock_template", bundle)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
