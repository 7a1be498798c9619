/*
 * Forwards confirmed single taps on a ShapeImageView to the view's ClickListener, while the other
 * callbacks keep the default behaviour.
 */
package app.imageedit

import android.view.GestureDetector
import android.view.MotionEvent

class ShapeGestureListener(private val view: ShapeImageView) :
    GestureDetector.SimpleOnGestureListener() {
    /**
     * Returning true claims the touch; otherwise GestureDetector drops the rest of the sequence
     * and never confirms a tap.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        super.onLongPress(e)
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        if (view.mCallbackListener != null) {
            view.mCallbackListener!!.onShapeClick(e)
            return true
        }
        return false
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        return super.onDoubleTap(e)
    }
}
