package app.data

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

/** Accepts a scroll only when it is more vertical than horizontal (for a vertical parent list). */
class VerticalScrollListener : GestureDetector.SimpleOnGestureListener() {
    /**
     * Returns true only when the vertical distance is strictly larger. A tie counts as horizontal.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return abs(distanceY) > abs(distanceX)
    }
}
