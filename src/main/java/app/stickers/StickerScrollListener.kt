/*
 * Keeps the `process_loader` image and the toolbar elevation in step with scrolling of the
 * fragment's `rvStickers` grid. Both callbacks take the `GridLayoutManager` from the fragment's
 * own view rather than from the `recyclerView` argument. They therefore work only while the
 * fragment has a view; otherwise `requireView` throws and the exception is printed and swallowed.
 */
package app.stickers

import app.data.AppConstants
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import app.data.EditorState

/**
 * Shows the process_loader image once the last visible position reaches
 * AppConstants.defaultLimit and hides it below that; NO_POSITION (empty or unlaid-out list)
 * leaves it unchanged.
 */
class StickerScrollListener(val fragment: StickersFragment) : RecyclerView.OnScrollListener() {
    /**
     * Runs on each scroll-state change, such as when a fling settles. A last visible position
     * equal to `defaultLimit` shows the loader, and one position less hides it.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        try {
            // A layout manager that is not a `GridLayoutManager` throws here and is caught below,
            // leaving the loader untouched.
            val gridLayoutManager = fragment.requireView().findViewById<RecyclerView>(R.id.rvStickers).layoutManager as GridLayoutManager
            val lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition()

            if (fragment.requireView().findViewById<AppCompatImageView>(R.id.process_loader) != null) {
                if (lastVisibleItem != RecyclerView.NO_POSITION && lastVisibleItem >= AppConstants.defaultLimit) {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.process_loader).visibility = View.VISIBLE
                } else if (lastVisibleItem != RecyclerView.NO_POSITION) {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.process_loader).visibility = View.GONE
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Applies the same loader rule on every scroll step, then recomputes the app bar elevation
     * from the new scroll offset.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        try {
            val gridLayoutManager = fragment.requireView().findViewById<RecyclerView>(R.id.rvStickers).layoutManager as GridLayoutManager
            val lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition()

            if (fragment.requireView().findViewById<AppCompatImageView>(R.id.process_loader) != null) {
                if (lastVisibleItem != RecyclerView.NO_POSITION && lastVisibleItem >= AppConstants.defaultLimit) {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.process_loader).visibility = View.VISIBLE
                } else if (lastVisibleItem != RecyclerView.NO_POSITION) {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.process_loader).visibility = View.GONE
                }
            }

            fragment.updateToolbarElevation()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
