/*
 * Dispatches item taps from two editor lists in WorkSpaceActivity. In mode 0 the mask tool row is
 * handled: each position opens a sub-panel or acts on the selected mask slot. Any other mode
 * handles the colour list, where a tap tints whichever target is active. State is shared through
 * the activity (selectedMask, selectedBackground, bottomPanelItems, colorList) and the ImageFiles
 * and EditorState singletons, where ImageFiles.selectedIndex marks the mask slot being edited and
 * -1 means none. Sub-panels are brought in by enabling the view and starting a bottom_up animation
 * paired with ShowViewOnStartListener, and the tint seek bar leaves with bottom_down and
 * HideViewOnAnimationListener.
 */
package app.listeners

import app.data.ShowViewOnStartListener
import app.data.HideViewOnAnimationListener
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.data.ColorConstants
import app.data.EditorState
import app.data.ImageFiles
import app.tasks2.ImageCallbackTask
import com.talrivo.R
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.pojos.ElementType
import com.talrivo.pojos.SubPanelType
import com.talrivo.views.BGImageView
import com.talrivo.views.sticker.DrawableSticker
import com.talrivo.views.sticker.TextStickerView
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Handles clicks on the mask tool panel (mode 0) and on the tint colour list (any other mode).
 */
class WorkSpacePanelClickListener(val activity: WorkSpaceActivity, val mode: Int) :
    AdapterView.OnItemClickListener {

    /**
     * mode is fixed for each listener instance, so one instance always takes the same branch and
     * position picks the action within it.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (mode) {
            0 -> {
                // The tool row is scrolled to the tapped entry so the chosen tool stays in view.
                activity.findViewById<RecyclerView>(R.id.rv_panel).scrollToPosition(position)
                // Positions outside 0 to 6 match no branch and the tap does nothing beyond the
                // scroll.
                when (position) {
                    // The image picker is opened with 10 when a mask slot is selected and with 11
                    // when none is.
                    0 -> {
                        activity.findViewById<RecyclerView>(R.id.recyclerViewSubCategory).visibility = View.GONE
                        activity.selectSubPanel(SubPanelType.NONE)
                        if (ImageFiles.selectedIndex != -1) {
                            activity.openImagePicker(10)
                        } else {
                            activity.openImagePicker(11)
                        }
                    }
                    // Clears the selected mask slot, and with selectedIndex at -1 the tap does
                    // nothing. The mask's fields are reset while selectedMask still points at it.
                    // Only then is the slot's placeholder shown and its path emptied, and
                    // selectedIndex and selectedMask are cleared before the frame is reloaded. For
                    // example, with selectedIndex 2, placeholderList[2] becomes visible and
                    // pathList[2] becomes "".
                    1 -> {
                        activity.findViewById<RecyclerView>(R.id.recyclerViewSubCategory).visibility = View.GONE
                        if (ImageFiles.selectedIndex != -1) {
                            activity.selectedMask!!.thumbX = 30f
                            activity.selectedMask!!.alpha = 1f
                            val mask = activity.selectedMask!!
                            // The overlay reset, the rotation reset and the MultiTaskRunnable with
                            // 4 posted to the mask after 16 ms sit in a try, so a failure there is
                            // printed and the rest of the reset still runs.
                            try {
                                mask.hsvOverlayImagePath = null
                                mask.rotationAngle = 0f
                                mask.postDelayed(MultiTaskRunnable(mask, 4), 16)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            activity.selectedMask!!.flipX = -1
                            activity.selectedMask!!.flipY = -1
                            activity.selectedMask!!.filterName = ""
                            activity.selectedMask!!.filterSelection = 0
                            activity.placeholderList[ImageFiles.selectedIndex].visibility = View.VISIBLE
                            ImageFiles.pathList[ImageFiles.selectedIndex] = ""
                            // selectedIndex is set to -1 only after it has been used to index
                            // placeholderList and pathList above.
                            ImageFiles.selectedIndex = -1
                            activity.selectedMask = null
                            activity.selectSubPanel(SubPanelType.NONE)
                            EditorState.elementType = ElementType.NONE
                            // Both frame calls receive -1, matching the selection that was just
                            // cleared.
                            activity.loadFrame(-1)
                            activity.onFrameChange(-1)
                        }
                    }
                    2 -> {
                        activity.findViewById<RecyclerView>(R.id.recyclerViewSubCategory).visibility = View.GONE
                        // Opens the filter sub-panel and, when a mask is selected, highlights its
                        // current filter in the adapter by matching the lower-cased filter name.
                        activity.selectSubPanel(SubPanelType.FILTER)
                        activity.getFilterAdapter()
                        if (activity.selectedMask != null) {
                            // selectByName gives -1 when nothing matches, which skips the scroll;
                            // otherwise DelayedSlideRunnable is posted to the filter list's queue
                            // rather than run at once.
                            val filterIndex = activity.getFilterAdapter().selectByName(
                                activity.selectedMask!!.filterName.lowercase(Locale.getDefault())
                            )
                            if (activity.findViewById<RecyclerView>(R.id.recyclerViewPhotoFilters) != null && filterIndex != -1) {
                                activity.findViewById<RecyclerView>(R.id.recyclerViewPhotoFilters).post(
                                    DelayedSlideRunnable(
                                        activity,
                                        filterIndex,
                                        0
                                    )
                                )
                            }
                        }
                        val context = activity.getActivityContext()
                        val filtersView: View = activity.findViewById<RecyclerView>(R.id.recyclerViewPhotoFilters)
                        // The slide-in starts only when the filter list is gone or invisible, so
                        // tapping the tool again while it is open does not replay the animation.
                        if (filtersView.visibility == View.GONE || filtersView.visibility == View.INVISIBLE) {
                            filtersView.isEnabled = true
                            filtersView.isClickable = true
                            filtersView.isFocusable = true
                            val animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up)
                            animation.setAnimationListener(ShowViewOnStartListener(filtersView))
                            filtersView.startAnimation(animation)
                        }
                    }
                    3 -> {
                        activity.findViewById<RecyclerView>(R.id.recyclerViewSubCategory).visibility = View.GONE
                        // The tint panel follows the same show pattern: the layout is enabled and
                        // animated in only when it is not already visible.
                        activity.selectSubPanel(SubPanelType.TINT)
                        val context = activity.getActivityContext()
                        val tintsLayout = activity.findViewById<ConstraintLayout>(R.id.layoutTints)
                        if (tintsLayout.visibility == View.GONE || tintsLayout.visibility == View.INVISIBLE) {
                            tintsLayout.isEnabled = true
                            tintsLayout.isClickable = true
                            tintsLayout.isFocusable = true
                            val animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up)
                            animation.setAnimationListener(ShowViewOnStartListener(tintsLayout))
                            tintsLayout.startAnimation(animation)
                        }
                    }
                    // The colour panel opens only when no colour-related sub-panel (colour,
                    // gradient, colour seek bar, picker or hex) is current, so a tap while any of
                    // them shows leaves the panels as they are.
                    4 -> if (activity.currentSubPanel != SubPanelType.COLOR && activity.currentSubPanel != SubPanelType.COLOR && activity.currentSubPanel != SubPanelType.GRADIENT && activity.currentSubPanel != SubPanelType.COLORSEEKBAR && activity.currentSubPanel != SubPanelType.PICKER && activity.currentSubPanel != SubPanelType.HEX) {
                        activity.selectSubPanel(SubPanelType.COLOR)
                        ColorConstants.showPanel(
                            activity.getActivityContext(),
                            activity.findViewById<ConstraintLayout>(R.id.clRecyclerColorPanel)
                        )
                        ColorConstants.showPanel(
                            activity.getActivityContext(),
                            activity.findViewById<RecyclerView>(R.id.recyclerViewSubCategory)
                        )
                        // The colour target is the selected slot's view from maskList when a slot
                        // is selected and the background image view otherwise, both passed with 1.
                        if (ImageFiles.selectedIndex != -1) {
                            activity.setColorTarget(activity.maskList[ImageFiles.selectedIndex], 1)
                        } else {
                            val bgColorView =
                                activity.findViewById<BGImageView>(R.id.bgImageview)
                            activity.setColorTarget(bgColorView, 1)
                        }
                    }
                    5 -> {
                        activity.findViewById<RecyclerView>(R.id.recyclerViewSubCategory).visibility = View.GONE
                        activity.selectSubPanel(SubPanelType.OPACITY)
                        // The opacity controls are refreshed for the current target before their
                        // layout is animated in.
                        activity.refreshOpacity()
                        val context = activity.getActivityContext()
                        val opacityLayout = activity.findViewById<ConstraintLayout>(R.id.layoutOpacityOption)
                        if (opacityLayout.visibility == View.GONE || opacityLayout.visibility == View.INVISIBLE) {
                            opacityLayout.isEnabled = true
                            opacityLayout.isClickable = true
                            opacityLayout.isFocusable = true
                            val animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up)
                            animation.setAnimationListener(ShowViewOnStartListener(opacityLayout))
                            opacityLayout.startAnimation(animation)
                        }
                    }
                    6 -> {

                        activity.findViewById<RecyclerView>(R.id.recyclerViewSubCategory).visibility = View.GONE
                        // The flip and reset buttons are rebound with argument 1 each time the
                        // rotate panel opens, and setOnClickListener replaces whatever listener
                        // another panel had set on them.
                        activity.findViewById<AppCompatImageView>(R.id.ib_vertical)
                            .setOnClickListener(WorkSpaceFlipClickListener(activity, 1))
                        activity.findViewById<AppCompatImageView>(R.id.ib_reset)
                            .setOnClickListener(ResetPanelClickListener(activity, 1))
                        activity.selectSubPanel(SubPanelType.ROTATE)
                        val context = activity.getActivityContext()
                        val rotateLayout = activity.findViewById<ConstraintLayout>(R.id.layoutRotatePanelMask)
                        if (rotateLayout.visibility == View.GONE || rotateLayout.visibility == View.INVISIBLE) {
                            rotateLayout.isEnabled = true
                            rotateLayout.isClickable = true
                            rotateLayout.isFocusable = true
                            val animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up)
                            animation.setAnimationListener(ShowViewOnStartListener(rotateLayout))
                            rotateLayout.startAnimation(animation)
                        }
                    }
                }
            }
            else -> {
                // A position of -1 scrolls the colour list to the top instead.
                activity.findViewById<RecyclerView>(R.id.rv_color).scrollToPosition(if (position != -1) position else 0)
                // Only one tint target is handled per tap, checked in order: the selected mask,
                // then the text sticker view's current sticker, then the selected background. With
                // none of them, only the final panel refresh runs.
                if (activity.selectedMask != null) {
                    run {
                        // Position 0 clears the tint instead of applying colorList[0], and the
                        // tint seek bar is slid out when visible because there is no colour left
                        // to fade.
                        if (position == 0) {
                            val context = activity.getActivityContext()
                            val seekBar: View = activity.findViewById<AppCompatSeekBar>(R.id.seekBarTintOpacity)
                            if (seekBar.visibility == View.VISIBLE) {
                                seekBar.isEnabled = false
                                seekBar.isClickable = false
                                seekBar.isFocusable = false
                                val animation = AnimationUtils.loadAnimation(context, R.anim.bottom_down)
                                animation.setAnimationListener(HideViewOnAnimationListener(seekBar))
                                seekBar.startAnimation(animation)
                            }
                            // Clearing stores 0 as the mask tint and an empty swatch string on
                            // bottomPanelItems[3], the entry redrawn by notifyItemChanged(3)
                            // below.
                            activity.selectedMask!!.tintColor = 0
                            activity.bottomPanelItems[3].tintColor = ""
                            // MultiTaskRunnable with the activity and 2 runs after 200 ms, before
                            // the 500 ms PanelUpdateRunnable posted below.
                            Handler().postDelayed(MultiTaskRunnable(activity, 2), 200)
                        } else {
                            activity.bottomPanelItems[3].tintColor = activity.colorList[position].colorCode
                            val colorName = activity.colorList[position].colorName
                            // The applied alpha is the colour's own alpha scaled by the mask's
                            // tintAlpha and rounded; e.g. alpha 255 with tintAlpha 0.5 gives
                            // 127.5, which rounds to 128. SRC_ATOP draws the colour only over
                            // pixels the mask already has.
                            activity.selectedMask!!.setColorFilter(
                                Color.argb(
                                    (Color.alpha(colorName) * activity.selectedMask!!.tintAlpha).roundToInt(),
                                    Color.red(colorName),
                                    Color.green(colorName),
                                    Color.blue(colorName)
                                ),
                                PorterDuff.Mode.SRC_ATOP
                            )
                            // tintColor takes the Int from colorName, and tintColorName takes the
                            // String from colorCode, the same string the panel swatch gets.
                            activity.selectedMask!!.tintColor = activity.colorList[position].colorName
                            activity.selectedMask!!.tintColorName = activity.colorList[position].colorCode
                            val context = activity.getActivityContext()
                            val seekBar: View = activity.findViewById<AppCompatSeekBar>(R.id.seekBarTintOpacity)
                            // The seek bar slides in only if it is not already shown, so moving
                            // between colours does not restart its animation.
                            if (seekBar.visibility == View.GONE || seekBar.visibility == View.INVISIBLE) {
                                seekBar.isEnabled = true
                                seekBar.isClickable = true
                                seekBar.isFocusable = true
                                val animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up)
                                animation.setAnimationListener(ShowViewOnStartListener(seekBar))
                                seekBar.startAnimation(animation)
                            }
                        }
                        activity.bottomPanelAdapter.notifyItemChanged(3)
                        // Handler() binds to the current thread's looper, so PanelUpdateRunnable
                        // with 0 runs there after 500 ms.
                        Handler().postDelayed(PanelUpdateRunnable(activity, 0), 500)
                    }
                } else if (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null) {
                    // In this branch currentSticker must be a DrawableSticker, or each cast throws
                    // a ClassCastException.
                    if (position == 0) {
                        val context = activity.getActivityContext()
                        val seekBar: View = activity.findViewById<AppCompatSeekBar>(R.id.seekBarTintOpacity)
                        if (seekBar.visibility == View.VISIBLE) {
                            seekBar.isEnabled = false
                            seekBar.isClickable = false
                            seekBar.isFocusable = false
                            val animation = AnimationUtils.loadAnimation(context, R.anim.bottom_down)
                            animation.setAnimationListener(HideViewOnAnimationListener(seekBar))
                            seekBar.startAnimation(animation)
                        }
                        (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as DrawableSticker).tintAlpha = 0.5f
                        (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as DrawableSticker).tintColor =
                            0
                        (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as DrawableSticker).tintColorName =
                            ""
                        // Clearing a sticker resets its tintAlpha to 0.5, its colour to 0 and its
                        // colour name to empty, and also empties the panel swatch.
                        activity.bottomPanelItems[3].tintColor = ""
                    } else {
                        (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as DrawableSticker).tintColor =
                            activity.colorList[position].colorName
                        (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as DrawableSticker).applyTintColorName(
                            activity.colorList[position].colorCode
                        )
                        activity.bottomPanelItems[3].tintColor = activity.colorList[position].colorCode
                        val context = activity.getActivityContext()
                        val seekBar: View = activity.findViewById<AppCompatSeekBar>(R.id.seekBarTintOpacity)
                        if (seekBar.visibility == View.GONE || seekBar.visibility == View.INVISIBLE) {
                            seekBar.isEnabled = true
                            seekBar.isClickable = true
                            seekBar.isFocusable = true
                            val animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up)
                            animation.setAnimationListener(ShowViewOnStartListener(seekBar))
                            seekBar.startAnimation(animation)
                        }
                    }
                    (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as DrawableSticker).refresh()
                    // The sticker is refreshed and the view invalidated so the new tint is drawn;
                    // the delayed task here is ImageCallbackTask with 2, not the runnable used for
                    // masks.
                    activity.findViewById<TextStickerView>(R.id.textStickerView).invalidate()
                    activity.bottomPanelAdapter.notifyItemChanged(3)
                    Handler().postDelayed(ImageCallbackTask(activity, 2), 500)
                } else if (activity.selectedBackground != null) {
                    if (position == 0) {
                        val context = activity.getActivityContext()
                        val seekBar: View = activity.findViewById<AppCompatSeekBar>(R.id.seekBarTintOpacity)
                        if (seekBar.visibility == View.VISIBLE) {
                            seekBar.isEnabled = false
                            seekBar.isClickable = false
                            seekBar.isFocusable = false
                            val animation = AnimationUtils.loadAnimation(context, R.anim.bottom_down)
                            animation.setAnimationListener(HideViewOnAnimationListener(seekBar))
                            seekBar.startAnimation(animation)
                        }
                        // For the background, clearing resets tintAlpha to 0.5 and then applies a
                        // filter built from tintColor 0. That gives alpha 0 * 0.5 = 0 and black
                        // RGB, a fully transparent colour, so SRC_ATOP leaves the image as it was.
                        activity.selectedBackground!!.tintAlpha = 0.5f
                        activity.bottomPanelItems[3].tintColor = ""
                        activity.selectedBackground!!.tintColor = 0
                        activity.selectedBackground!!.tintColorName = ""
                        val tintColor = activity.selectedBackground!!.tintColor
                        activity.selectedBackground!!.setColorFilter(
                            Color.argb(
                                (Color.alpha(tintColor) * activity.selectedBackground!!.tintAlpha).roundToInt(),
                                Color.red(tintColor),
                                Color.green(tintColor),
                                Color.blue(tintColor)
                            ),
                            PorterDuff.Mode.SRC_ATOP
                        )
                    } else {
                        // This uses the same alpha scaling as for masks, with the background's
                        // tintAlpha; e.g. a colour alpha of 200 with tintAlpha 0.25 gives 50.
                        val colorName = activity.colorList[position].colorName
                        activity.selectedBackground!!.setColorFilter(
                            Color.argb(
                                (Color.alpha(colorName) * activity.selectedBackground!!.tintAlpha).roundToInt(),
                                Color.red(colorName),
                                Color.green(colorName),
                                Color.blue(colorName)
                            ),
                            PorterDuff.Mode.SRC_ATOP
                        )
                        activity.selectedBackground!!.tintColor = activity.colorList[position].colorName
                        activity.selectedBackground!!.tintColorName = activity.colorList[position].colorCode
                        activity.bottomPanelItems[3].tintColor = activity.colorList[position].colorCode
                        val context = activity.getActivityContext()
                        val seekBar: View = activity.findViewById<AppCompatSeekBar>(R.id.seekBarTintOpacity)
                        if (seekBar.visibility == View.GONE || seekBar.visibility == View.INVISIBLE) {
                            seekBar.isEnabled = true
                            seekBar.isClickable = true
                            seekBar.isFocusable = true
                            val animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up)
                            animation.setAnimationListener(ShowViewOnStartListener(seekBar))
                            seekBar.startAnimation(animation)
                        }
                    }
                    activity.bottomPanelAdapter.notifyItemChanged(3)
                    // The background branch posts PanelRefreshRunnable with 1 after 500 ms, a
                    // different task from the mask and sticker branches.
                    Handler().postDelayed(PanelRefreshRunnable(activity, 1), 500)
                }
                // refreshPanels runs on every colour-list tap, including when no tint target was
                // set.
                activity.refreshPanels()
            }
        }
    }
}
