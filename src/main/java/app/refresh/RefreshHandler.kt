package app.refresh

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.AppConstants
import app.stickers.StickerListFragment
import com.talrivo.R
import com.talrivo.activities.StickersActivity
import d6.a_2
import d6.g_2
import d6.h_2

/**
 * Dual role: refresh listener for a StickerListFragment, and task continuation that forwards a g_2
 * result into an h_2; each path casts fragment to a different type.
 */
class RefreshHandler(val fragment: Any) : a_2, SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        val frag = fragment as StickerListFragment
        try {

            if (AppConstants.utils.isNetworkAvailable(frag.hostActivity)) {
                // Drops a swipe while a load is in flight, so a second loadStickers(true) never
                // overlaps the first.
                if (frag.isLoading) {
                    return
                }
                frag.state = 1
                frag.loadStickers(true)
            } else {
                // Offline path stops the spinner itself, since no load will run to clear it.
                if (frag.findCachedViewById(R.id.swipe_refresh_layout) as SwipeRefreshLayout? != null) {
                    (frag.findCachedViewById(R.id.swipe_refresh_layout) as SwipeRefreshLayout).isRefreshing =
                        false
                }
                (frag.hostActivity as StickersActivity).showNoInternetMessage()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun d(task: g_2): Any? {
        val tcs = fragment as h_2
        // Success forwards j(); otherwise i() is forced non-null, so a failed task without one
        // throws here.
        if (task.n()) {
            tcs.d(task.j())
        } else {
            tcs.c(task.i()!!)
        }
        return null
    }
}
