/*
 * Runs one of several unrelated actions selected by which, after casting instance to the type that
 * branch expects. A mismatched pair throws ClassCastException. Depending on which, it writes a
 * PreferenceQueue to storage, refreshes the app manager, switches MainActivity to its user tab
 * view, or reports billing success.
 */
package app.tasks

import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.billing.BillingHelper
import app.data.AppConstants
import app.stickers.SaveFavFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.views.CustomViewPager

class DispatchRunnable(val instance: Any, val which: Int) : Runnable {

    override fun run() {
        when (which) {
            0 -> {
                val prefs = instance as PreferenceQueue

                // Holds the items lock while iterating, so writers that synchronize on the same
                // list can't change it mid-snapshot.
                synchronized(prefs.items) {
                    val sb = StringBuilder()
                    for (elem in prefs.items) {
                        sb.append(elem)
                        // The separator follows every element, the last included. For example,
                        // items [a, b] with separator "," store "a,b,".
                        sb.append(prefs.separator)
                    }

                    // commit writes synchronously on the calling thread, unlike apply.
                    prefs.preferences.edit()
                        .putString(prefs.key, sb.toString())
                        .commit()
                    return
                }
            }

            1 -> {
                val app = instance as MyApplication
                app.appManager().refresh()
            }

            2 -> {
                val activity = instance as MainActivity

                (activity.findCachedViewById(R.id.recycler_view) as RecyclerView).visibility = View.GONE
                (activity.findCachedViewById(R.id.tabLayoutUser) as TabLayout).visibility = View.VISIBLE
                activity.setupTabLayout(activity.findCachedViewById(R.id.tabLayoutUser) as TabLayout)
                activity.selectTab(2)

                val pager: ViewPager = activity.findCachedViewById(R.id.customViewPager) as CustomViewPager
                val tabPosition: Int = AppConstants.userTabPosition
                // Passing false jumps to the saved tab without a scroll animation.
                pager.setCurrentItem(tabPosition, false)

                // Expand the app bar without animation
                (activity.findCachedViewById(R.id.app_bar_layout) as AppBarLayout)
                    .setExpanded(true, false)
                ViewCompat.setElevation(activity.findCachedViewById(R.id.app_bar_layout) as AppBarLayout, 0f)

                activity.userPagerAdapter()
                // Only when the adapter holds fragments is the one at the saved tab position cast
                // to SaveFavFragment, and its inner pager reset to the first page.
                if (activity.userPagerAdapter().fragments != null && activity.userPagerAdapter().fragments.size > 0) {
                    val fragmentFrag = activity.userPagerAdapter().fragments[tabPosition] as SaveFavFragment
                    // Skips the reset when that fragment's pager view can't be found.
                    if (fragmentFrag.findCachedViewById(R.id.pager) as ViewPager2? != null) {
                        (fragmentFrag.findCachedViewById(R.id.pager) as ViewPager2)
                            .currentItem = 0
                    }
                }
            }

            else -> {
                // Catches every which value other than 0, 1 and 2, negatives included.
                val billingHelper = instance as BillingHelper.DataLoader
                billingHelper.onSuccess()
            }
        }
    }
}
