/*
 * Turns gestures on a TextStickerView into sticker selection. onDown and onSingleTapUp pass raw
 * events to the view's action handlers, and onShowPress makes the sticker under the touch current.
 * Selection stores that sticker in EditorState.pendingRequest and copies its matrix into
 * downMatrix as the starting point for later changes. It can also move the sticker to the end of
 * the list and marks it tapped. A confirmed tap with no current sticker calls the view's callback
 * listener.
 */
package app.sticker

import android.view.GestureDetector
import android.view.MotionEvent

import app.data.EditorState

import com.talrivo.views.sticker.TextStickerView

class StickerGestureListener(val stickerView: TextStickerView) :
    GestureDetector.SimpleOnGestureListener() {

    override fun onDown(motionEvent: MotionEvent?): Boolean {
        // A null event returns false. Otherwise onActionDown's result decides whether the gesture
        // is consumed.
        return if (motionEvent == null) {
            false
        } else {
            stickerView.onActionDown(motionEvent)
        }
    }

    override fun onShowPress(motionEvent: MotionEvent?) {
        stickerView.currentSticker = stickerView.findHandlingSticker()
        EditorState.pendingRequest = stickerView.currentSticker
        if (stickerView.currentSticker != null) {
            stickerView.currentSticker!!
        }
        if (stickerView.currentSticker != null) {
            stickerView.initIcons()
            // Notifies onStickerOperationListener, when one is set, that a sticker was pressed.
            stickerView.onStickerOperationListener?.onStickerDown(stickerView.currentSticker!!)
            val matrix = stickerView.downMatrix
            matrix.set(stickerView.currentSticker!!.matrix)
            // Removing and then re-adding leaves the sticker last in the stickers list.
            if (stickerView.bringToFrontOnSelect) {
                stickerView.stickers.remove(stickerView.currentSticker!!)
                stickerView.stickers.add(stickerView.currentSticker!!)
            }
            stickerView.currentMode = 4
            if (stickerView.onStickerOperationListener != null) {
                stickerView.onStickerOperationListener!!.onStickerSelected(stickerView.currentSticker!!)
            }
            (stickerView.currentSticker as TextSticker).tapped = true
        }
    }

    override fun onSingleTapUp(motionEvent: MotionEvent?): Boolean {
        return if (motionEvent == null) {
            false
        } else {
            stickerView.onActionUp(motionEvent)
            true
        }
    }

    override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
        if (stickerView.currentSticker != null) {
            (stickerView.currentSticker as TextSticker).tapped = true
            // This is true whenever this branch runs, since the line above has just set it.
            return (stickerView.currentSticker as TextSticker).tapped

        } else if (stickerView.mCallbackListener != null) {
            stickerView.mCallbackListener!!.onCallback()

        }
        return true
    }
}
