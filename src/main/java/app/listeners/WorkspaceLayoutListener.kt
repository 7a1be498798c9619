/*
 * Runs once after a layout pass of the editor. It unregisters itself, shows the sub panel
 * container and clears the text sticker's icons and border if they are showing.
 */
package app.listeners

import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.talrivo.R
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.views.sticker.TextStickerView

class WorkspaceLayoutListener(val activity: WorkSpaceActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregistering first keeps later layout passes from rerunning this. It relies on the
        // listener having been added to layEditor's observer.
        activity.findViewById<ConstraintLayout>(R.id.layEditor).viewTreeObserver.removeOnGlobalLayoutListener(this)
        activity.findViewById<LinearLayout>(R.id.laySubPanelContainer).visibility = View.VISIBLE
        // invalidate redraws the sticker view, so the cleared icons and border disappear at once.
        if (activity.findViewById<TextStickerView>(R.id.textStickerView).showIcons) {
            activity.findViewById<TextStickerView>(R.id.textStickerView).showIcons = false
            activity.findViewById<TextStickerView>(R.id.textStickerView).showBorder = false
            activity.findViewById<TextStickerView>(R.id.textStickerView).invalidate()
        }
    }
}
