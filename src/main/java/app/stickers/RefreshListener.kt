/*
 * Handles swipe-to-refresh on the sticker category list. Online, it reloads categories unless a
 * load is already running; offline, it stops the spinner and asks the StickersActivity host to
 * schedule a load.
 */
package app.stickers

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.AppConstants
import com.talrivo.R
import com.talrivo.activities.StickersActivity

class RefreshListener(private val fragment: StickerCategoryFragment) :
    SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        val target = this

        try {
            // Check network availability
            if (AppConstants.utils.isNetworkAvailable(target.fragment.hostActivity)) {
                // If no load is in flight, refresh categories
                if (!target.fragment.isLoading) {
                    // State 1 is set just before reloading; while isLoading is true a pull does
                    // nothing here and the spinner is left as is.
                    target.fragment.state = 1
                    target.fragment.loadCachedCategories()
                }
            } else {
                // If no internet, stop refreshing and inform parent activity
                (target.fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout))?.setRefreshing(false)
                (target.fragment.hostActivity as StickersActivity).scheduleLoad()
            }
        } catch (e: Exception) {
            // Errors, including a host that isn't a StickersActivity, are only printed, leaving
            // the spinner state unchanged.
            e.printStackTrace()
        }
    }
}
