/*
 * Handles rewarded-ad callbacks for unlocking the template at position in ContentFragment. Load
 * success and load failure both cancel the fragment's timeout. On success any showing loading
 * dialog is dismissed. On failure this handler detaches itself, starts a new load, and then either
 * opens the item or shows a snackbar. On close it also detaches and reloads. If onRewardEarned ran
 * before the close, it downloads the template and logs the unlock.
 */
package app.stickers

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.ads2.AdMobBannerAd
import app.data.AppConstants
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.Data
import kotlin.jvm.internal.Ref

class RewardedAdHandler(
    private val fragment: ContentFragment,
    private val position: Int,
    private val templateData: Ref.ObjectRef<Data>
) : AdMobBannerAd.RewardedListener {
    /**
     * Set only by onRewardEarned. While it stays false, closing the ad downloads nothing.
     */
    var rewardEarned = false

    override fun onRewardedLoaded() {
        ContentFragment.cancelTimeout(fragment)
        if (fragment.loadingHelper != null && fragment.loadingHelper!!.dialog != null && fragment.loadingHelper!!.dialog!!
                .isShowing
        ) fragment.loadingHelper!!.dismiss()
    }

    override fun onRewardedFailed() {
        ContentFragment.cancelTimeout(fragment)
        MyApplication.instance.admobUtils.rewardedListener = null
        MyApplication.instance.admobUtils.loadRewarded()
        // When the stored AD_STATUS equals 2, a failed load still opens the item at position. Any
        // other value dismisses the loading dialog and shows the failure snackbar.
        if (fragment.userDataStore.getInt("AD_STATUS") == 2) fragment.openFavourite(
            position
        ) else {
            if (fragment.loadingHelper != null && fragment.loadingHelper!!.dialog != null && fragment.loadingHelper!!.dialog!!
                    .isShowing
            ) fragment.loadingHelper!!.dismiss()
            AppConstants.utils!!
                .showSnackbar(
                    fragment.requireView().findViewById<Toolbar>(R.id.toolBarTemplates),
                    MyApplication.instance.context!!.getString(R.string.failed_to_load_ad)
                )
        }
    }

    override fun onRewardedClosed() {
        MyApplication.instance.admobUtils.rewardedListener = null
        MyApplication.instance.admobUtils.loadRewarded()
        try {
            if (rewardEarned) {
                fragment.loader!!.download(templateData.element)
                fragment.showDownloadMessage()
                // log the unlock event
                val bundle = Bundle()
                bundle.putString("content", templateData.element.name)
                MyApplication.instance.firebaseAnalytics.logEvent("unlock_template", bundle)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRewardEarned() {
        try {
            rewardEarned = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
