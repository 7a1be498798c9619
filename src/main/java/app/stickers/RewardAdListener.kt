/*
 * Follows a rewarded ad that gates the template at index in TemplatesFragment. When the ad loads,
 * the fragment's ad-wait dialog is dismissed. Earning the reward only sets a flag, and the unlock
 * itself waits until the ad closes: the template is downloaded, the fragment refreshed and an
 * unlock_template analytics event logged. On failure the template either opens anyway or a
 * snackbar reports it, depending on a stored setting. Closing and failing both detach this
 * listener from the shared ad helper and start loading the next rewarded ad.
 */
package app.stickers

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.ads2.AdMobBannerAd
import app.data.AppConstants
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.fragments.TemplatesFragment

class RewardAdListener(val fragment: TemplatesFragment, val index: Int) :
    AdMobBannerAd.RewardedListener {
    /**
     * Set only in onRewardEarned and read in onRewardedClosed, so closing the ad early leaves the
     * template locked.
     */
    var rewarded: Boolean = false
    override fun onRewardedLoaded() {
        TemplatesFragment.hideAdLoading(this.fragment)
        // Dismisses only when the fragment holds the dialog, its inner dialog exists and it is
        // showing.
        if (this.fragment.adDialog != null && this.fragment.adDialog!!.dialog != null) {
            if (this.fragment.adDialog!!.dialog!!.isShowing) {
                this.fragment.adDialog!!.dismiss()
            }
        }
    }

    override fun onRewardEarned() {
        try {
            this.rewarded = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRewardedFailed() {
        TemplatesFragment.hideAdLoading(this.fragment)
        // The listener is cleared before reloading, so this instance, bound to one index, gets no
        // callbacks from the next ad.
        MyApplication.instance.admobUtils.rewardedListener = null
        MyApplication.instance.admobUtils.loadRewarded()
        // With AD_STATUS stored as 2, a failed ad does not block the user and the template opens
        // with no reward; any other value keeps it locked.
        if (this.fragment.userDataStore
                .getInt("AD_STATUS") == 2
        ) {
            this.fragment.openTemplate(this.index)
        } else {
            if (this.fragment.adDialog != null && this.fragment.adDialog!!.dialog != null) {
                if (this.fragment.adDialog!!.dialog!!.isShowing) {
                    this.fragment.adDialog!!.dismiss()
                }
            }
            AppConstants.utils.showSnackbar(
                this.fragment
                    .findCachedViewById(R.id.toolBarTemplates) as Toolbar,
                MyApplication.instance.context!!.getString(R.string.failed_to_load_ad)
            )
        }
    }

    override fun onRewardedClosed() {
        MyApplication.instance.admobUtils.rewardedListener = null
        MyApplication.instance.admobUtils.loadRewarded()
        try {
            // The same index picks both the item to download and the name logged as content.
            if (this.rewarded) {
                this.fragment.fileDownloader!!.download(
                    this.fragment.stringsList[this.index]
                )
                this.fragment.refreshAfterUnlock()
                val bundle = Bundle()
                bundle.putString(
                    "content",
                    this.fragment.stringsList[this.index].name
                )
                MyApplication.instance.firebaseAnalytics
                    .logEvent("unlock_template", bundle)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
