/*
 * Dispatches a toolbar tap by buttonId. With 0 WorkSpaceActivity opens the sticker picker for a
 * result, and with 1 it flips the selected sticker. Any other value makes MainActivity start a
 * blank 1x1 canvas or show a rate dialog, depending on the saved-count setting. The activity
 * passed in must match the type its id expects.
 */
package app.listeners

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.BaseActivity
import com.talrivo.activities.MainActivity
import com.talrivo.activities.StickersActivity
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.views.sticker.DrawableSticker
import com.talrivo.views.sticker.TextStickerView
import app.data.AppConstants
import app.data.EditorState

class ToolbarClickListener(
    private val activity: BaseActivity,
    private val buttonId: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (buttonId) {
            0 -> {
                (activity as WorkSpaceActivity).apply {
                    // The result returns to WorkSpaceActivity's onActivityResult with request code
                    // 9999.
                    startActivityForResult(
                        Intent(
                            getActivity(),
                            StickersActivity::class.java
                        ), 9999
                    )
                }
            }

            1 -> {
                (activity as WorkSpaceActivity).apply {
                    // Flipping requires a selected sticker. The flip icon is then marked selected
                    // when the sticker's marginX equals 1, so the current sticker must be a
                    // DrawableSticker for the cast.
                    if (findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null) {
                        flipSticker(0, true)
                        findViewById<AppCompatImageView>(R.id.flipIV).isSelected =
                            (findViewById<TextStickerView>(R.id.textStickerView).currentSticker as DrawableSticker).marginX == 1
                    }
                }
            }

            else -> {
                (activity as MainActivity).apply {
                    // Nothing happens when AppConstants.utils.isClickAllowed returns false.
                    if (AppConstants.utils.isClickAllowed()) {
                        if (MyApplication.holder.instance!!.isFirstRun) {
                            // applyThemeColors runs right after startBlank1x1Workspace in both
                            // branches that open the canvas.
                            startBlank1x1Workspace()
                            applyThemeColors()
                        } else {
                            // Past the first run, the canvas opens while BLANK_CANVAS_SAVE_COUNT
                            // is under 2. A count of 0 or 1 starts it, while 2 or more calls
                            // showRateDialog2 instead.
                            if (userData.getInt(EditorState.BLANK_CANVAS_SAVE_COUNT) < 2) {
                                startBlank1x1Workspace()
                                applyThemeColors()
                            } else {
                                showRateDialog2()
                            }
                        }
                    }
                }
            }
        }
    }
}
