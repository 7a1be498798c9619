/*
 * Callbacks for the down, move and up phases of a touch on a sticker, each receiving the
 * TextStickerView and the event.
 */
package app.sticker

import android.view.MotionEvent
import com.talrivo.views.sticker.TextStickerView

interface StickerTouchListener {
    fun onTouchDown(stickerView: TextStickerView, motionEvent: MotionEvent)

    fun onTouchMove(stickerView: TextStickerView, motionEvent: MotionEvent)

    fun onTouchUp(stickerView: TextStickerView, motionEvent: MotionEvent)
}
