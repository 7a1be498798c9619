/*
 * Runs one of two deferred UI actions chosen by taskId. With 0 it loads the saved-items list in
 * MainActivity, but only when the pager already shows that page and the list has no adapter yet.
 * Any other value reveals the no-internet bar in SaleActivity. It keeps no state beyond its
 * constructor arguments, so each run checks the views afresh.
 */
package app.listeners

import com.talrivo.R
import com.talrivo.activities.BaseActivity
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.views.CustomViewPager
import app.stickers.SaveFavFragment
import com.talrivo.fragments.SavedFragment
import app.data.AppConstants
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class ActivityActionRunnable(
    private val activity: BaseActivity,
    private val taskId: Int
) : Runnable {

    override fun run() {
        when (taskId) {
            // taskId 0 requires activity to be a MainActivity and any other value a SaleActivity,
            // since each branch casts before touching views.
            0 -> {
                (activity as MainActivity).apply {
                    // Acts only when the pager sits on the page at index
                    // AppConstants.secondaryTypeId, and that same index picks the fragment from
                    // bottomPagerAdapter below.
                    if (findViewById<CustomViewPager>(R.id.customViewPager).currentItem ==
                        AppConstants.secondaryTypeId
                    ) {
                        val fragmentItem = bottomPagerAdapter.fragments[AppConstants.secondaryTypeId]
                        if (fragmentItem is SaveFavFragment) {
                            if (fragmentItem.pagerAdapter != null) {
                                val f = fragmentItem.pagerAdapter!!.fragments[0]
                                if (f is SavedFragment) {
                                    // A null adapter means the saved list has not been set up, so
                                    // loadFiles(false) runs; once adapter is non-null, later runs
                                    // do nothing here.
                                    if (f.adapter == null) {
                                        f.loadFiles(false)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                (activity as SaleActivity).apply {
                    findViewById<ConstraintLayout>(R.id.snackBarNoInternet).visibility = View.VISIBLE
                }
            }
        }
    }
}
