/*
 * Handles the "claim" button of the unlock dialog for a locked favourite: it closes the dialog,
 * shows a please-wait loader, then either opens the favourite at once or routes through a rewarded
 * ad, depending on the stored AD_STATUS. On the ad path, the favourite's JSON is parsed into a
 * Data holder. That holder, the fragment and the position go to a RewardedAdHandler, which becomes
 * the ad utility's rewarded listener. If an ad is ready it is shown; otherwise a load starts and
 * the fragment's timeout runnable is posted.
 */
package app.stickers

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.data.AppConstants
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.Data
import kotlin.jvm.internal.Ref

class AdUnlockClickListener(
    private val alertDialog: AlertDialog,
    private val fragment: ContentFragment,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val target = this

        target.alertDialog.dismiss()
        target.fragment.loadingHelper.show(
            target.fragment.hostActivity,
            target.fragment.getString(R.string.please_wait)
        )

        val userDataStore = target.fragment.userDataStore
        val adStatus = userDataStore.getInt("AD_STATUS")
        // Only AD_STATUS values 1 and 2 take the ad path; any other stored value opens the
        // favourite directly.
        if ((adStatus == 1 || adStatus == 2)) {
            try {
                val workspaceItem = Ref.ObjectRef<Data>()
                workspaceItem.element = AppConstants.utils.buildDefaultConfig().fromJson(
                    target.fragment.favourites[target.position].favJson, Data::class.java)

                // The handler is installed before either showing or loading, so both the
                // immediate-show path and a later load report to the same handler.
                MyApplication.holder.getInstance2().getAdmobUtils().rewardedListener =
                    RewardedAdHandler(target.fragment, target.position, workspaceItem)

                if (MyApplication.holder.getInstance2().getAdmobUtils().rewardedLoaded) {
                    // If rewarded ad is already loaded, show it
                    MyApplication.holder.getInstance2().getAdmobUtils()
                        .showRewarded(target.fragment.hostActivity!!)
                    // The loader is dismissed only when it and its dialog exist and the dialog is
                    // showing.
                    if (target.fragment.loadingHelper != null && target.fragment.loadingHelper?.dialog != null
                        && target.fragment.loadingHelper?.dialog?.isShowing() == true) {
                        target.fragment.loadingHelper?.dismiss()
                    }
                } else {
                    // Load the rewarded ad
                    MyApplication.holder.getInstance2().getAdmobUtils().loadRewarded()
                    // The fragment's timeoutRunnable fires after 10000 ms unless it is removed
                    // from the handler first.
                    target.fragment.handler.postDelayed(
                        target.fragment.timeoutRunnable,
                        10000
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On any failure, such as a parse error or a position outside favourites, the
                // listener is cleared so no handler receives later ad callbacks.
                MyApplication.holder.getInstance2().getAdmobUtils().rewardedListener = null
                if (target.fragment.loadingHelper != null && target.fragment.loadingHelper?.dialog != null
                    && target.fragment.loadingHelper?.dialog?.isShowing() == true) {
                    target.fragment.loadingHelper?.dismiss()
                }
            }
        } else {
            target.fragment.openFavourite(target.position)
        }
    }
}
