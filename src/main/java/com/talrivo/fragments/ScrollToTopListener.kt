package com.talrivo.fragments

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.talrivo.R
import app.data.AppConstants

    /**
     * Scroll listener for SavedFragment's staggered grid. It shows the scroll-to-top button past
     * the default limit, hides it otherwise, and refreshes app bar elevation on every scroll.
     */
    internal class ScrollToTopListener(
    private val layoutManager: StaggeredGridLayoutManager?,
    private val fragment: SavedFragment?
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(rv: RecyclerView, state: Int) {
        // Sized by the span count and filled with each span's first visible position. Only slot 0 is read, and -1 there leaves the
        // button unchanged.
        val visibleItemPosition = IntArray(layoutManager!!.spanCount)
        layoutManager.findFirstVisibleItemPositions(visibleItemPosition)
        val first_pos = visibleItemPosition[0]

        if (fragment!!.view
                ?.findViewById<AppCompatImageView>(R.id.ivScrollTop) != null
        ) {
            if (first_pos != -1 && first_pos >= AppConstants.defaultLimit) {
                fragment.view!!
                    .findViewById<android.view.View>(R.id.ivScrollTop).visibility = android.view.View.VISIBLE
            } else if (first_pos != -1) fragment.view!!
                .findViewById<android.view.View>(R.id.ivScrollTop).visibility = android.view.View.GONE
        }
    }

    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        val visibleItemPosition = IntArray(layoutManager!!.spanCount)
        layoutManager.findFirstVisibleItemPositions(visibleItemPosition)

        val first_pos = visibleItemPosition[0]

        if (fragment!!.view
                ?.findViewById<AppCompatImageView>(R.id.ivScrollTop) != null
        ) {
            if (first_pos != -1 && first_pos >=AppConstants.defaultLimit) {
                fragment.view!!
                    .findViewById<android.view.View>(R.id.ivScrollTop).visibility = android.view.View.VISIBLE
                // The early return still updates elevation, so every scroll refreshes it.
                fragment.updateAppBarElevation()
                return
            } else if (first_pos != -1) fragment.view!!
                .findViewById<android.view.View>(R.id.ivScrollTop).visibility = android.view.View.GONE
        }


        fragment.updateAppBarElevation()
    }
}
