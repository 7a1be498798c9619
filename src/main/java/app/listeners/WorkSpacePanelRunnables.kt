package app.listeners

import android.graphics.Bitmap
import androidx.recyclerview.widget.RecyclerView
import app.data.ImageFiles
import com.talrivo.R
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.views.BGImageView
import com.talrivo.views.sticker.DrawableSticker
import com.talrivo.views.sticker.TextStickerView

// Small posted steps of the editor's panels: each scrolls a list to the item just chosen, or
// refreshes a panel once its animation has run.

/** Scrolls the tint list to the sticker's tint colour. */
class TintScrollRunnable(val activity: WorkSpaceActivity, val position: Int) : Runnable {
    override fun run() {
        // A position of -1 means there is no matching tint, and nothing scrolls.
        if (position != -1) activity.findViewById<RecyclerView>(R.id.recyclerViewTints).smoothScrollToPosition(position)
    }
}

/** Brings the chosen tool of the main panel into view. */
class PanelScrollRunnable(val activity: WorkSpaceActivity, val position: Int) : Runnable {
    override fun run() {
        // Any negative position is ignored.
        if (position >= 0) activity.findViewById<RecyclerView>(R.id.panelRecyclerView).smoothScrollToPosition(position)
    }
}

/** Marks the filter at position as chosen and scrolls the filter list to it. */
class StickerSelectRunnable(val activity: WorkSpaceActivity, val position: Int) : Runnable {
    override fun run() {
        // position is not range-checked here, so callers must pass a valid one.
        activity.getFilterAdapter().setSelectedPosition(position)
        activity.findViewById<RecyclerView>(R.id.recyclerViewPhotoFilters).smoothScrollToPosition(position)
    }
}

/** Scrolls the filter list back to position with nothing chosen. */
class StickerDeselectRunnable(val activity: WorkSpaceActivity, val position: Int) : Runnable {
    override fun run() {
        // -1 clears the selection mark, while the list still scrolls to position.
        activity.getFilterAdapter().setSelectedPosition(-1)
        activity.findViewById<RecyclerView>(R.id.recyclerViewPhotoFilters).smoothScrollToPosition(position)
    }
}

/** After a sticker's filter is removed, shows "none" (position) as the chosen filter. */
class StickerRemoveRunnable(val activity: WorkSpaceActivity, val position: Int) : Runnable {
    override fun run() {
        activity.getFilterAdapter().setSelectedPosition(position)
        activity.findViewById<RecyclerView>(R.id.recyclerViewPhotoFilters).smoothScrollToPosition(position)
    }
}

/** Scrolls the font list to the font of text layer index. */
class FontScrollRunnable(val index: Int, val activity: WorkSpaceActivity, val position: Int) : Runnable {
    override fun run() {
        if (position >= 0) activity.findViewById<RecyclerView>(R.id.recyclerViewTextFonts).smoothScrollToPosition(position)
    }
}

/** Scrolls the gradient list (kind 0) or the colour list (other kinds) to position. */
class GradientSelectRunnable(val activity: WorkSpaceActivity, val position: Int, val kind: Int) : Runnable {
    override fun run() {
        if (position < 0) return
        // Only kind 0 picks the gradient list. Every other value picks the colour list.
        val id = if (kind == 0) R.id.recyclerViewGradient else R.id.recyclerViewColor
        activity.findViewById<RecyclerView>(id).smoothScrollToPosition(position)
    }
}

/** Kind 0 slides the filter list to index; kind 1 selects the photo slot index. */
class DelayedSlideRunnable(val activity: WorkSpaceActivity, val index: Int, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) {
            activity.findViewById<RecyclerView>(R.id.recyclerViewPhotoFilters).smoothScrollToPosition(index)
        } else if (index in activity.maskList.indices) {
            activity.selectTarget(activity.maskList[index], 0)
        }
    }
}

/** Refreshes the panels once the mask's panel animation is over (kind 0: mask, 1: background). */
class PanelUpdateRunnable(val activity: WorkSpaceActivity, val kind: Int) : Runnable {
    override fun run() {
        // kind 0 passes true and every other kind passes false. The other arguments are fixed.
        WorkSpaceActivity.showPanelDefault(activity, 3, kind == 0, false, 4)
    }
}

/**
 * Same step as PanelUpdateRunnable: kind 0 passes true, other kinds pass false.
 */
class PanelRefreshRunnable(val activity: WorkSpaceActivity, val kind: Int) : Runnable {
    override fun run() {
        WorkSpaceActivity.showPanelDefault(activity, 3, kind == 0, false, 4)
    }
}

/** Puts the background back to its picture without filter or tint. */
class ResetBgRunnable(val view: BGImageView, val kind: Int) : Runnable {
    override fun run() {
        // A null original keeps the current picture. The filter name, selection and colour filter
        // are still cleared.
        val original: Bitmap? = view.originalBitmap
        if (original != null) view.setImageBitmap(original)
        view.filterName = ""
        view.filterSelection = 0
        view.clearColorFilter()
        view.invalidate()
    }
}

/**
 * Kind 0: re-applies the selected mask's filter once it has been redrawn; 1: shows the current
 * sticker's tint in the colour list; 4: shows the current sticker's filter in the filter list.
 */
class WorkSpaceRunnable(val activity: WorkSpaceActivity, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // An index outside maskList does nothing.
            0 -> if (ImageFiles.selectedIndex in activity.maskList.indices) {
                val mask = activity.maskList[ImageFiles.selectedIndex]
                activity.ApplyFilterTask(mask.filterName, mask, 0, 12).execute()
            }
            1 -> {
                // When there is no current sticker, or it is not a DrawableSticker, the step ends.
                val sticker = activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as? DrawableSticker ?: return
                activity.setColorSelection(sticker.tintColor)
            }
            else -> {
                val sticker = activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as? DrawableSticker ?: return
                // The sticker's description is matched as a filter name. -1 means no match, and
                // the list does not scroll.
                val position = activity.getFilterAdapter().selectByName(sticker.description)
                if (position != -1) activity.findViewById<RecyclerView>(R.id.recyclerViewPhotoFilters).smoothScrollToPosition(position)
            }
        }
    }
}

/** Kind 1: slides the action bar shown at the editor's start back out, once it has been read. */
class WorkSpaceDelayedTask(val activity: WorkSpaceActivity, val kind: Int) : Runnable {
    /**
     * kind is never checked, so every kind slides the layout out.
     */
    override fun run() {
        // A step posted earlier may run after the activity has begun finishing; it then does
        // nothing.
        if (activity.isFinishing) return
        val layout = activity.findViewById<android.view.View>(R.id.normalActionLayout) ?: return
        val animation = android.view.animation.AnimationUtils.loadAnimation(activity, R.anim.slide_out_top)
        animation.setAnimationListener(WorkSpaceActivity.HideOnAnimationEndListener(layout))
        layout.startAnimation(animation)
    }
}

/** Flips the background picture left-right and shows the flip state on the button. */
class HorizontalFlipClickHandler(val activity: WorkSpaceActivity, val kind: Int) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        val bg = activity.backgroundView ?: return
        bg.toggleFlipX()
        // The button shows flipped only when flipX is exactly 1 after the toggle.
        v.isSelected = bg.flipX == 1
        activity.hasChanges = true
    }
}

/** Opens the rotate panel for the background picture. */
class RotatePanelClickHandler(val activity: WorkSpaceActivity, val kind: Int) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        // The sub panel is switched before the slide. showPanel does nothing if the rotate panel
        // is already visible.
        activity.switchSubPanel(com.talrivo.pojos.SubPanelType.ROTATE)
        app.data.ColorConstants.showPanel(activity, activity.findViewById(R.id.layoutRotatePanel))
    }
}
