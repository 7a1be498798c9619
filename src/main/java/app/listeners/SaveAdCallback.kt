/*
 * Interstitial-ad callbacks for a save from the workspace. They close the progress dialog once the
 * ad has loaded, and show the saved file after the ad is closed. If the ad fails, they may fall
 * back to a rewarded ad.
 */
package app.listeners

import app.ads2.AdMobBannerAd
import com.talrivo.MyApplication
import com.talrivo.activities.WorkSpaceActivity

class SaveAdCallback(
    val activity: WorkSpaceActivity,
    val filePath: String
) : AdMobBannerAd.InterstitialListener {
    override fun onLoaded() {
        // The chain of checks avoids dismissing a dialog that was never created or is already
        // closed.
        if (activity.dialogHolder != null && activity.dialogHolder.dialog != null && activity.dialogHolder.dialog!!.isShowing()) {
            activity.dialogHolder.dismiss()
        }
    }

    override fun onDismissed() {
        // The listener is cleared before the next ad is preloaded, so events from that ad do not
        // reach this save's callback.
        MyApplication.holder.getInstance2().getAdmobUtils().listener = null
        MyApplication.holder.getInstance2().getAdmobUtils().loadInterstitial()
        activity.showSavedResult(filePath)
    }

    override fun onFailed() {
        MyApplication.holder.getInstance2().getAdmobUtils().listener = null
        MyApplication.holder.getInstance2().getAdmobUtils().loadInterstitial()
        // Only AD_STATUS 2 falls back to a rewarded ad; for any other value a failed ad ends here
        // without showing the result.
        if (activity.getUserData().getInt("AD_STATUS") == 2) {
            activity.showRewardedAdThenRun(filePath)
        }
    }
}
