package app.refresh

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.AppConstants
import app.stickers.StickerListFragment
import com.talrivo.R
import com.talrivo.activities.StickersActivity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * Dual role: refresh listener for a StickerListFragment, and task continuation that forwards a Task
 * result into a TaskCompletionSource; each path casts fragment to a different type.
 */
class RefreshHandler(val fragment: Any) : Continuation<Any?, Any?>, SwipeRefreshLayout.OnRefreshListener {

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
                if (frag.findCachedView(R.id.swipe_refresh_layout) as SwipeRefreshLayout? != null) {
                    (frag.findCachedView(R.id.swipe_refresh_layout) as SwipeRefreshLayout).isRefreshing =
                        false
                }
                (frag.hostActivity as StickersActivity).showNoInternetMessage()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun then(task: Task<Any?>): Any? {
        @Suppress("UNCHECKED_CAST")
        val tcs = fragment as TaskCompletionSource<Any?>
        // Success forwards the result; otherwise the exception is forced non-null, so a failed task without one
        // throws here.
        if (task.isSuccessful) {
            tcs.setResult(task.result)
        } else {
            tcs.setException(task.exception!!)
        }
        return null
    }
}
