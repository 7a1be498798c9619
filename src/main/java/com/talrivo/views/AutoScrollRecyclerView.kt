/*
 * Scrolls the list 2 px to the right every 16 ms through a runnable that reposts itself on a
 * main-thread handler. The running flag and removeCallbacks together stop it. The caller sets
 * looping, calls initAutoScroll to rewind and then startAutoScroll to begin.
 */
package com.talrivo.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal list that scrolls by itself: the Plus screen's strip of template previews. With
 * looping on, it starts again from the first item when it reaches the end.
 */
class AutoScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private val scrollHandler = Handler(Looper.getMainLooper())
    private var loopEnabled = false
    private var running = false

    private val scrollStep = object : Runnable {
        override fun run() {
            if (!running) return
            // At the end without looping, the runnable keeps rescheduling itself without moving,
            // so scrolling resumes if the content grows.
            if (!canScrollHorizontally(1)) {
                if (loopEnabled) scrollToPosition(0)
            } else {
                scrollBy(SCROLL_PIXELS, 0)
            }
            scrollHandler.postDelayed(this, FRAME_DELAY)
        }
    }

    fun initAutoScroll() {
        stopAutoScroll()
        scrollToPosition(0)
    }

    fun setLoopEnabled(loop: Boolean) {
        loopEnabled = loop
    }

    fun startAutoScroll() {
        // Keeps a second runnable from being posted, which would double the speed.
        if (running) return
        running = true
        scrollHandler.postDelayed(scrollStep, FRAME_DELAY)
    }

    fun stopAutoScroll() {
        running = false
        scrollHandler.removeCallbacks(scrollStep)
    }

    /**
     * Removes the posted runnable so it does not keep running for a detached view.
     */
    override fun onDetachedFromWindow() {
        stopAutoScroll()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val SCROLL_PIXELS = 2
        private const val FRAME_DELAY = 16L
    }
}
