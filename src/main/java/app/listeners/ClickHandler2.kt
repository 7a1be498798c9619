/*
 * Dispatches a click by type. Type 0 opens a blank canvas from MainActivity or asks for a rating,
 * 1 dismisses an AlertDialog, and any other value flips the current sticker in WorkSpaceActivity.
 * The target is cast to the class its branch expects, so a mismatch throws on click.
 */
package app.listeners

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import app.data.AppConstants
import app.data.EditorState
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.views.sticker.DrawableSticker
import com.talrivo.views.sticker.TextStickerView

class ClickHandler2(val target: Any, val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                requestUpdateClick(target as MainActivity)
            }
            1 -> {
                val alert = target as AlertDialog
                alert.dismiss()
            }
            else -> {
                val activity = target as WorkSpaceActivity
                // Flipping needs a selected sticker. Afterwards the flip button's selected state
                // mirrors whether that sticker, cast to DrawableSticker, has markedForError equal
                // to 1.
                if (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null) {
                    activity.flipSticker(1, true)
                    activity.findViewById<AppCompatImageView>(R.id.sticker_flip_h).isSelected =
                        (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as DrawableSticker).markedForError == 1
                }
            }
        }
    }

    /**
     * On first run the blank 4x5 workspace always opens. Later it opens only while
     * BLANK_CANVAS_SAVE_COUNT is below 2, that is 0 or 1. From 2 onward showRateDialog2 appears
     * instead. Nothing happens while isClickAllowed refuses.
     */
    private fun requestUpdateClick(activity: MainActivity?) {
        if (AppConstants.utils.isClickAllowed()) {
            if (MyApplication.instance.isFirstRun) {
                activity!!.startBlank4x5Workspace()
                activity.applyThemeColors()
            } else {
                val savedData = activity!!.getUserData()
                if (savedData.getInt(EditorState.BLANK_CANVAS_SAVE_COUNT) < 2) {
                    activity.startBlank4x5Workspace()
                    activity.applyThemeColors()
                } else {
                    activity.showRateDialog2()
                }
            }
        }
    }
}
