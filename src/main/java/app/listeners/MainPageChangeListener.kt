/*
 * Listens to the main bottom pager. When the secondary page holding a SaveFavFragment is selected,
 * it schedules a storage-permission check 200 ms later. On every page change it refreshes that
 * fragment.
 */
package app.listeners

import android.os.Handler
import androidx.viewpager.widget.ViewPager
import app.data.AppConstants
import app.stickers.SaveFavFragment
import com.talrivo.activities.MainActivity

class MainPageChangeListener(val activity: MainActivity) : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {}


    override fun onPageSelected(position: Int) {
        // This reduces to position == secondaryTypeId, provided that index is neither 0 nor
        // primaryTypeId. The 200 ms delay lets RetryRunnable find the fragment visible.
        if (position != 0 && position != AppConstants.primaryTypeId && position == AppConstants.secondaryTypeId &&
            activity.bottomPagerAdapter.fragmentList[position] is SaveFavFragment
        ) {
            val handler = Handler()
            handler.postDelayed(RetryRunnable(activity, position), 200)
        }

        // The refresh runs for every selected page, not only the secondary one.
        val id = AppConstants.secondaryTypeId
        if (activity.bottomPagerAdapter.fragmentList[id] is SaveFavFragment) {
            val fragment = activity.bottomPagerAdapter.fragmentList[id] as SaveFavFragment
            fragment.refreshCurrentPage()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
}
