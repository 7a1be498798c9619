/*
 * A RecyclerView that takes over a touch stream only when both its own intercept logic and a
 * GestureDetector built on VerticalScrollListener return true.
 */
package com.talrivo.views

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.data.VerticalScrollListener

class ParentRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs, 0) {
    private val gestureDetector: GestureDetector
    /**
     * Because && short-circuits, the detector only sees events that super has already chosen to
     * intercept; when super returns false, the detector is not fed.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return (super.onInterceptTouchEvent(event)
                && gestureDetector.onTouchEvent(event))
    }

    init {
        gestureDetector = GestureDetector(context, VerticalScrollListener())
    }
}
