/*
 * Forwards confirmed single taps on a BGImageView to its callback, but only while the editor's
 * current element type is NONE, BACKGROUND or BG; double taps and long presses keep their default
 * handling.
 */
package app.imageedit

import android.view.GestureDetector
import android.view.MotionEvent
import app.data.EditorState
import com.talrivo.pojos.ElementType
import com.talrivo.views.BGImageView

class BGImageTapListener(val view: BGImageView) : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        val elementType = EditorState.currentElementType
        if (elementType == ElementType.NONE ||
            elementType == ElementType.BACKGROUND ||
            elementType == ElementType.BG
        ) {
            // With another element type or no callback set, the tap returns false and is left
            // unconsumed.
            if (view!!.mCallbackListener != null) {
                view!!.mCallbackListener!!.onSingleTap(e)
                return true
            }
        }
        return false
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        return super.onDoubleTap(e)
    }

    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        super.onLongPress(e)
    }
}
