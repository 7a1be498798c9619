package com.talrivo.snappysmoothscroller

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scroll.LinearPointProvider
import app.scroll.SnappyScroller

/**
 * This provides an extra layer for [GridLayoutManager]s to provide better snap scrolling.
 */
class SnappyGridLayoutManager(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int,
    defStyleRes: Int
) : GridLayoutManager(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * One builder is reused for each scroll. The target position and point provider are set every time;
     * other settings carry over.
     */
    private var builder: SnappyScroller.Builder =
        SnappyScroller.Builder()

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, i: Int) {
        builder.setTargetPosition(i)
        // GridLayoutManager extends LinearLayoutManager, so the linear point provider accepts it.
        builder.setPointProvider(LinearPointProvider(this))
        startSmoothScroll(builder.build(recyclerView.context))
    }
}
