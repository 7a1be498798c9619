/*
 * A TextSticker that is also a StickerTouchListener and forwards down, move and up touches to an
 * optional listener, so another object can react to touches on it. Move events pass on only while
 * AppConstants.utils.isEnabled() returns true.
 */
package app.sticker

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MotionEvent

import app.data.AppConstants

import com.talrivo.views.sticker.TextStickerView

class DelegatingSticker(
    context: Context?,
    drawable: Drawable?,
    var color: Int
) :
    TextSticker(drawable, true, 0L),
    StickerTouchListener {
    var x = 0.0f
    var y = 0.0f
    var pivotX = 0.0f
    var pivotY = 0.0f
    /**
     * While this is null, every touch event is dropped.
     */
    var listener: StickerTouchListener? = null
    var strokeWidth = 30.0f

    init {
        // draw checks only the visible field, so this makes the sticker paint even though
        // TextSticker's init hid its drawable.
        visible = true
    }

    override fun onTouchDown(stickerView: TextStickerView, motionEvent: MotionEvent) {
        listener?.onTouchDown(stickerView, motionEvent)
    }

    override fun onTouchMove(stickerView: TextStickerView, motionEvent: MotionEvent) {
        if (listener != null) {
            if (AppConstants.utils.isEnabled()) {
                listener?.onTouchMove(stickerView, motionEvent)
            }
        }
    }

    override fun onTouchUp(stickerView: TextStickerView, motionEvent: MotionEvent) {
        listener?.onTouchUp(stickerView, motionEvent)
    }
}
