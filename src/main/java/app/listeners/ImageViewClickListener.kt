/*
 * Dispatches a click by type to one of four handlers, casting target to MainActivity for 0,
 * SaveTemplateActivity for 1, FilterAdapter for 2 and MediaActivity for any other value. The
 * handlers do one of four things: switch to the create tab and adjust its no-internet bar,
 * broadcast two reminder actions and close the save screen, forward a value to an adapter's
 * listener, or open an app's system settings page. A target that does not match its type throws
 * ClassCastException on click.
 */
package app.listeners

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.adapters.FilterAdapter
import app.data.AppConstants
import app.data.ImageFiles
import app.stickers.CreateFragment
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SaveTemplateActivity
import com.talrivo.fragments.TemplatesFragment
import com.talrivo.gallerymodule.MediaActivity

class ImageViewClickListener(val target: Any, val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                onTabSelected(target as MainActivity)
            }
            1 -> {
                handleButtonClick(target as SaveTemplateActivity)
            }
            2 -> {
                handleItemClick(target as FilterAdapter)
            }
            else -> {
                activityResult(target as MediaActivity)
            }
        }
    }

    /**
     * Dismisses the media screen's snackbar, which must be non-null. It then opens the system
     * application-details settings page for the package named in the Uri. FLAG_ACTIVITY_NEW_TASK
     * starts that screen in its own task.
     */
    private fun activityResult(activity: MediaActivity?) {
        activity!!.snackbar!!.dismiss()
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", "com.google.android.apps.photos", null)
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    /**
     * Selects bottom tab 1. Only when the current tab is then primaryTypeId and the network is
     * down does it look at that page's create fragment, and the cast assumes that fragment type.
     */
    private fun onTabSelected(activity: MainActivity?) {
        activity!!.selectBottomTab(1)
        if (activity.currentTab == AppConstants.utils.primaryTypeId) {
            val adapter = activity.getBottomPagerAdapter()
            val frag = adapter.fragments[AppConstants.utils.primaryTypeId] as CreateFragment
            if (frag.activity != null && !AppConstants.utils.isNetworkAvailable(frag.activity!!)) {
                if (frag.activity != null) {
                    // The no-internet bar is hidden only while selDiscountContainer is visible and
                    // the bar exists in the activity layout.
                    if (frag.requireView().findViewById<View>(R.id.selDiscountContainer).visibility == View.VISIBLE) {
                        if ((frag.activity!! as MainActivity).findViewById<View?>(R.id.snackBarNoInternet) != null) {
                            val layNetwork = (frag.activity!! as MainActivity).findViewById<ConstraintLayout>(R.id.snackBarNoInternet)
                            layNetwork.visibility = View.GONE
                        }
                    }
                } else if (frag.templatesAdapter != null) {
                    val adapter = frag.templatesAdapter
                    val fragments = adapter!!.fragments
                    val pager = frag.requireView().findViewById<ViewPager2>(R.id.viewPager)
                    val fragment = fragments[pager!!.currentItem] as TemplatesFragment
                    if (fragment.activity != null && !AppConstants.utils.isNetworkAvailable(fragment.activity!!)) {
                        try {
                            (fragment.requireView().findViewById<View>(R.id.recyclerView) as RecyclerView).post(
                                AdCheckRunnable(fragment, 1)
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the refresh and then the cancel reminder broadcast, each as a bare action intent. It
     * then clears ImageFiles and finishes the activity.
     */
    private fun handleButtonClick(activity: SaveTemplateActivity?) {
        val intent = Intent()
        intent.action = AppConstants.utils.refreshReminderAction
        activity!!.sendBroadcast(intent)
        val intent2 = Intent()
        intent2.action = AppConstants.utils.cancelReminderAction
        activity.sendBroadcast(intent2)
        ImageFiles.reset()
        activity.finish()
    }

    /**
     * Forwards the adapter's remainingMillis to its itemIdListener when clicks are allowed. A null
     * listener means nothing happens, and a null adapter throws into the catch, where it is only
     * logged.
     */
    private fun handleItemClick(fontListAdapter: FilterAdapter?) {
        try {
            if (AppConstants.utils.isClickAllowed()) {
                if (fontListAdapter!!.itemIdListener != null) {
                    fontListAdapter.itemIdListener!!.onItemId(fontListAdapter.remainingMillis)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
