/*
 * Routes LinearLayoutManager smooth scrolls through one reusable SnappyScroller.Builder. The
 * setters forward duration, offsets and snap type to that builder. smoothScrollToPosition sets the
 * target and a fresh LinearPointProvider, then builds and starts the scroller.
 */
package com.talrivo.snappysmoothscroller

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scroll.LinearPointProvider
import app.scroll.SnappyScroller

/**
 * This provides an extra layer for [LinearLayoutManager]s to provide better snap scrolling.
 */
class SnappyLinearLayoutManager : LinearLayoutManager {


    /**
     * Settings put on the builder persist across scrolls, because only target position and point
     * provider are replaced per call.
     */
    private var builder: SnappyScroller.Builder = SnappyScroller.Builder()
    val scrollerBuilder: SnappyScroller.Builder?
        get() = builder

    /**
     * The one-argument form lays items out horizontally and not reversed.
     */
    constructor(context: Context?) : super(context, LinearLayoutManager.HORIZONTAL, false)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    fun setDuration(i: Int) {
        builder.setDuration(i)
    }

    fun setEndOffset(i: Int) {
        builder.setEndOffset(i)
    }

    fun setStartOffset(i: Int) {
        builder.setStartOffset(i)
    }

    fun setSnapType(snapType: SnapType) {
        builder.setSnapType(snapType)
    }

    /**
     * Snap type CENTER is passed to withSnapType before every scroll. The point provider is
     * rebuilt each time so it reflects this manager's current state.
     */
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, i: Int) {
        builder.withSnapType(SnapType.CENTER)
        builder.setTargetPosition(i)
        builder.setPointProvider(LinearPointProvider(this))
        startSmoothScroll(builder.build(recyclerView.context))
    }


}
