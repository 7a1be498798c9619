package com.talrivo.snappysmoothscroller

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.scroll.SnappyScroller
import app.scroll.StaggeredPointProvider

/**
 * This provides an extra layer for [StaggeredGridLayoutManager]s to provide better snap scrolling.
 */
class SnappyStaggeredGridLayoutManager(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int,
    defStyleRes: Int
) : StaggeredGridLayoutManager(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * One builder is reused. The target position and point provider are set each call; other settings
     * carry over.
     */
    private var builder: SnappyScroller.Builder =
        SnappyScroller.Builder()

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView, state: RecyclerView.State?, i: Int
    ) {
        builder.setTargetPosition(i)
        // StaggeredGridLayoutManager is not a LinearLayoutManager, so it needs its own point
        // provider.
        builder.setPointProvider(StaggeredPointProvider(this))
        startSmoothScroll(builder.build(recyclerView.context))
    }

}
