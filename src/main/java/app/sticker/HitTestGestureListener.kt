/*
 * A gesture listener for a TextStickerView that consumes every scroll. On show-press it walks the
 * view's stickers from last to first, testing each against the view's recorded down point with
 * isPointInSticker. The tap callbacks defer to the base class.
 */
package app.sticker

import android.view.GestureDetector
import android.view.MotionEvent

import com.talrivo.views.sticker.TextStickerView

class HitTestGestureListener(val stickerView: TextStickerView) :
    GestureDetector.SimpleOnGestureListener() {

    override fun onScroll(
        motionEvent: MotionEvent?,
        motionEvent2: MotionEvent?,
        f: Float,
        f2: Float
    ): Boolean {
        // Returning true reports the scroll as handled.
        return true
    }

    override fun onShowPress(motionEvent: MotionEvent?) {

        // Starts at the last index, so an empty list gives -1 and the loop body never runs.
        var size = stickerView.stickers.size - 1

        if (size >= 0) {
            do {
                val isHit = stickerView.isPointInSticker(
                    stickerView.stickers[size--], stickerView.downX, stickerView.downY
                )

                if (isHit) {
                    // The post-decrement above already lowered size, so size + 1 indexes the
                    // sticker just tested.
                    stickerView.stickers[size + 1]
                }
            } while (size >= 0)
        }

        super.onShowPress(motionEvent)
    }

    override fun onSingleTapUp(motionEvent: MotionEvent?): Boolean {
        return super.onSingleTapUp(motionEvent)
    }

    override fun onSingleTapConfirmed(motionEvent: MotionEvent?): Boolean {
        return super.onSingleTapConfirmed(motionEvent)
    }
}
