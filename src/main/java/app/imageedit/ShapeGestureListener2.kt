/*
 * Hands confirmed single taps on a PreviewView to its mCallbackListener and reports them unhandled
 * when none is set. It claims every down event so detection can continue, and keeps the default
 * double-tap and long-press handling.
 */
package app.imageedit

import android.view.GestureDetector
import android.view.MotionEvent

class ShapeGestureListener2(private val shapeView: PreviewView) : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        shapeView.run {
            return if (mCallbackListener != null) {
                mCallbackListener!!.onTap(event)
                true
            } else false
        }
    }

    override fun onDoubleTap(event: MotionEvent): Boolean {
        return super.onDoubleTap(event)
    }

    override fun onDown(event: MotionEvent): Boolean {
        return true
    }

    override fun onLongPress(event: MotionEvent) {
        super.onLongPress(event)
    }
}
