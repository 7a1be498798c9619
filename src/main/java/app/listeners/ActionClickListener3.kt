/*
 * Routes a click to one of four screen actions, chosen by the type code given at construction. It
 * casts target to the host that action needs: 0 to MainActivity, 1 to WorkSpaceActivity, 2 to
 * DaysFragment, and any other value to StickerCategoryFragment. A target whose class does not
 * match its type makes the cast throw ClassCastException on click. Each helper works only through
 * the host's own views and methods and the shared AppConstants.utils checks.
 */
package app.listeners

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.data.AppConstants
import app.stickers.SaveFavFragment
import app.stickers.StickerCategoryFragment
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.fragments.DaysFragment
import com.talrivo.views.sticker.TextStickerView

class ActionClickListener3(val target: Any, val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                requestUpdateClick(target as MainActivity)
            }
            1 -> {
                accessMediaFiles(target as WorkSpaceActivity)
            }
            2 -> {
                moveToTop(target as DaysFragment)
            }
            else -> {
                scrollToTop2(target as StickerCategoryFragment)
            }
        }
    }

    /**
     * Switches the bottom navigation to tab 2. Only if the current tab then equals secondaryTypeId
     * does it look up that page's fragment. It shows the no-internet bar when the network is down.
     * The cast assumes the fragment at that index is a SaveFavFragment.
     */
    private fun requestUpdateClick(activity: MainActivity?) {
        activity!!.selectBottomTab(2)
        if (activity.currentTab == AppConstants.utils.secondaryTypeId) {
            val adapter = activity.getBottomPagerAdapter()
            val frag = adapter.fragments[AppConstants.utils.secondaryTypeId] as SaveFavFragment
            if (frag.activity != null && !AppConstants.utils.isNetworkAvailable(frag.activity!!)) {
                // The bar is shown only if the activity layout contains snackBarNoInternet, so a
                // layout without it is skipped instead of dereferenced.
                if (frag.activity != null && (frag.activity as MainActivity).findViewById<View?>(R.id.snackBarNoInternet) != null) {
                    val layNetwork = (frag.activity as MainActivity).findViewById<ConstraintLayout>(R.id.snackBarNoInternet)
                    layNetwork.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun accessMediaFiles(activity: WorkSpaceActivity?) {
        // Hides the text sticker's handles and border before opening the media screen, and
        // invalidate redraws the view so the change shows at once.
        if (activity!!.findViewById<TextStickerView>(R.id.textStickerView).showIcons) {
            activity.findViewById<TextStickerView>(R.id.textStickerView).showIcons = false
            activity.findViewById<TextStickerView>(R.id.textStickerView).showBorder = false
            activity.findViewById<TextStickerView>(R.id.textStickerView).invalidate()
        }
        // isClickAllowed gates only the launch, so the sticker view is reset even when the click
        // is refused.
        if (AppConstants.utils.isClickAllowed()) {
            activity.openMediaActivity(12)
        }
    }

    /**
     * Hides the swipeground image and jumps the sticker category list to its first item.
     * requireView throws if the fragment has no view, and the catch turns that into a logged stack
     * trace.
     */
    private fun scrollToTop2(daysFragment: StickerCategoryFragment?) {
        if (AppConstants.utils.isClickAllowed()) {
            try {
                daysFragment!!.requireView().findViewById<AppCompatImageView>(R.id.swipeground).visibility =
                    View.GONE
                (daysFragment.requireView().findViewById<View>(R.id.recyclerViewStickerCategory) as RecyclerView).scrollToPosition(
                    0
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Delegates straight to scrollToCurrentMonth, with no click throttle and no error handling.
     */
    private fun moveToTop(daysFragment: DaysFragment?) {
        daysFragment!!.scrollToCurrentMonth()
    }
}
