/*
 * Watches downward scrolls of the staggered grid to drive FilterAdapter's paging and to reveal the
 * limit view. Each scroll with dy > 0 refreshes the adapter's totalItemCount and firstVisibleItem,
 * which both checks below read.
 */
package app.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.data.EditorState
import com.talrivo.pojos.Data

class ScrollLoadListener(val adapter: FilterAdapter, val stories: ArrayList<Data>, val manager: StaggeredGridLayoutManager, val limit: AppCompatImageView) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            adapter.totalItemCount = stories.size
            // findFirstVisibleItemPositions needs a slot per span, so this suits grids of up to
            // two spans; only the first span is used.
            val positions = IntArray(2)
            manager.findFirstVisibleItemPositions(positions)
            adapter.firstVisibleItem = positions[0]
            // ask for the next page when the end of the list comes close
            if (adapter.firstVisibleItem > 0 && !adapter.isLoading && adapter.totalItemCount <= adapter.firstVisibleItem + adapter.VISIBLE_THRESHOLD) {
                adapter.loadMoreListener?.onLoadMore()
                adapter.isLoading = true
            }
            if (limit.visibility == View.GONE && limit != null) {
                // Once the first visible row reaches EditorState.MAX_COUNT the limit view is
                // shown, and this listener never hides it again.
                if (adapter.firstVisibleItem != -1 && adapter.firstVisibleItem >= EditorState.MAX_COUNT) {
                    limit.visibility = View.VISIBLE
                    return
                }

                if (adapter.firstVisibleItem != -1) {
                    limit.visibility = View.GONE
                }
            }
        }
    }
}
