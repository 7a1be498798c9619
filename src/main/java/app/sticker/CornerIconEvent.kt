package app.sticker

import android.graphics.Matrix
import android.view.MotionEvent
import com.talrivo.views.sticker.TextStickerView
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * The action of a sticker's corner icon, picked by the icon's kind (DelegatingSticker.color):
 * 0 deletes the sticker, 1 asks to edit it, 2 zooms it and 3 zooms and rotates it, both about its
 * centre and measured from the touch-down.
 */
class CornerIconEvent : StickerTouchListener {
    override fun onTouchDown(stickerView: TextStickerView, motionEvent: MotionEvent) {}

    override fun onTouchMove(stickerView: TextStickerView, motionEvent: MotionEvent) {
        val kind = stickerView.handlingIcon?.color ?: return
        // Only zoom (2) and zoom-rotate (3) react to moves; delete and edit act on touch-up.
        if (kind != 2 && kind != 3) return
        val sticker = stickerView.currentSticker ?: return
        val center = sticker.center
        val oldDistance = hypot(stickerView.downX - center.x, stickerView.downY - center.y)
        // A touch-down exactly on the centre would make the scale divide by zero.
        if (oldDistance == 0f) return
        // Ratio of the current distance from the centre to the touch-down distance: 50 px at down
        // and 100 px now gives scale 2.
        val scale = hypot(motionEvent.x - center.x, motionEvent.y - center.y) / oldDistance
        // Each move starts again from the touch-down matrix, so successive moves do not compound.
        val matrix = Matrix(stickerView.downMatrix)
        matrix.postScale(scale, scale, center.x, center.y)
        if (kind == 3) {
            val oldAngle = Math.toDegrees(atan2((stickerView.downY - center.y).toDouble(), (stickerView.downX - center.x).toDouble()))
            val newAngle = Math.toDegrees(atan2((motionEvent.y - center.y).toDouble(), (motionEvent.x - center.x).toDouble()))
            // The angle swept about the centre since touch-down: down at 0° and the finger now at
            // 90° rotates by 90°.
            matrix.postRotate((newAngle - oldAngle).toFloat(), center.x, center.y)
        }
        sticker.setMatrix(matrix)
        stickerView.invalidate()
    }

    override fun onTouchUp(stickerView: TextStickerView, motionEvent: MotionEvent) {
        when (stickerView.handlingIcon?.color) {
            0 -> stickerView.removeCurrentSticker()
            1 -> stickerView.currentSticker?.let { stickerView.onStickerOperationListener?.onStickerClicked(it) }
        }
    }
}
