/*
 * Wraps three platform gesture detectors, each with its own listener, and forwards pinch scaling,
 * scroll distances, double taps and the end of a scale to a single GestureListener. The class
 * feeds no events itself: the owner must pass MotionEvents to the public detectors.
 */
package view.gesture

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector

class GestureController(context: Context, val listener: GestureListener) {

    val scaleDetector: ScaleGestureDetector
    val gestureDetector: GestureDetector
    val doubleTapDetector: GestureDetector

    /**
     * Set on every scroll and never cleared by this class.
     */
    var scrolled: Boolean = false

    private val scrollListener = object : GestureDetector.SimpleOnGestureListener() {

        // The distances are the platform's deltas since the previous onScroll, taken as the old
        // position minus the new one.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            scrolled = true
            listener.onScroll2(distanceX, distanceY)
            return true
        }

    }

    private val doubleTapListener = object : GestureDetector.SimpleOnGestureListener() {

        // A null event is not forwarded but is still reported as handled.
        override fun onDoubleTap(e: MotionEvent?): Boolean {
            if (e != null) {
                listener.onDoubleTap(e)
            }
            return true
        }

    }

    private val scaleListener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            listener.onScale2(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector?) {
            super.onScaleEnd(detector)
            listener.onScaleEnd2()
        }
    }

    interface GestureListener {
        fun onScale2(factor: Float, focusX: Float, focusY: Float)
        fun onScroll2(distanceX: Float, distanceY: Float)
        fun onDoubleTap(e: MotionEvent)
        fun onScaleEnd2()
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. The three listener
     * objects are declared above this block, so they already exist when the detectors are built.
     */
    init {
        scaleDetector = ScaleGestureDetector(context, scaleListener)
        gestureDetector = GestureDetector(context, scrollListener)
        doubleTapDetector = GestureDetector(context, doubleTapListener)
    }

}
