/*
 * Updates the workspace's editing panels: an integer mode picks a branch, and the show, reset and
 * alternate flags pick one of up to three actions inside it. Most branches call switchSubPanel,
 * then reveal the matching option layout with a slide-in animation if it is hidden, and then
 * refresh that panel's controls through an activity method. Other branches launch a media or
 * sticker screen, remove or duplicate the selected sticker, or call moveSticker. Whatever branch
 * runs, the task ends by posting a PanelScrollRunnable with the same mode to the panel list.
 */
package app.listeners

import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.data.ColorConstants
import app.data.EditorState
import app.data.ShowViewOnStartListener
import com.talrivo.R
import com.talrivo.activities.StickersActivity
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.pojos.ElementType
import com.talrivo.pojos.SubPanelType
import com.talrivo.views.sticker.DrawableSticker
import com.talrivo.views.sticker.TextStickerView

/**
 * Where a mode uses show, it is tested first; reset is read only in mode 0, and alternate only in
 * modes 3 to 9. Modes 3 to 8 are staggered, so a panel moves one mode later as the flags go from
 * neither to alternate to show: OPACITY is the plain case of mode 3, the alternate of 4 and the
 * show of 5, and ROTATE, MOVE and SCALE follow one step behind each in turn.
 */
class PanelUpdateTask(val mode: Int, val activity: WorkSpaceActivity, val show: Boolean, val reset: Boolean, val alternate: Boolean) : Runnable {
    override fun run() {
        val defaultFlag = WorkSpaceActivity.DEFAULT_FLAG
        // This run is Kotlin's scope function with an inline lambda, not a call back into this
        // Runnable's run, so the when executes once and control always reaches the final post.
        run {
            // A mode outside 0 to 10 matches no branch and changes nothing, but the scroll post
            // still happens.
            when (mode) {
                0 -> {
                    activity.switchSubPanel(SubPanelType.NONE)
                    if (show) {
                        // With show the media screen opens with the activity's cropRequestCode,
                        // with reset it opens with request code 12, and with neither flag
                        // StickersActivity is started for a result with request code 9999; the
                        // activity's result handling has to match these codes to act on what comes
                        // back.
                        activity.openMediaActivity(activity.cropRequestCode)
                    }
                    else if (reset) {
                        activity.openMediaActivity(12)
                    } else {
                        activity.startActivityForResult(Intent(
                            activity.activity,
                            StickersActivity::class.java
                        ), 9999)
                    }
                }
                // Lookup and removal run inside try, so any exception is printed and swallowed and
                // the scroll post at the end still runs.
                1 -> try {
                    // removeCurrentSticker reports whether a sticker was removed; on false the
                    // editor state is left unchanged.
                    if (activity.findViewById<TextStickerView>(R.id.textStickerView).removeCurrentSticker()) {
                        // After a removal the panel returns to its default, the selected color is
                        // refreshed with -1, the selection and dash lines are cleared, and the
                        // shared EditorState.elementType is set to NONE.
                        WorkSpaceActivity.showPanelDefault(activity, -1, false, false, 30)
                        WorkSpaceActivity.refreshSelectedColor(activity, -1)
                        activity.setSelectedSticker(null)
                        activity.hideDashLines()
                        EditorState.elementType = ElementType.NONE
                        activity.switchSubPanel(SubPanelType.NONE)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                2 -> {
                    // With show the filter list is opened; without it the sub-panel closes and the
                    // current drawable sticker is duplicated instead.
                    if (show) {
                        activity.switchSubPanel(SubPanelType.FILTER)

                        val context = activity.activity
                        val rv = activity.findViewById<RecyclerView>(R.id.recyclerViewPhotoFilters)
                        // The animation starts only while the list is hidden, so a call with the
                        // list already VISIBLE neither replays the slide nor touches its enabled
                        // state. The list's visibility is not set here; the view is handed to the
                        // ShowViewOnStartListener on the animation.
                        if (rv.visibility == View.GONE || rv.visibility == View.INVISIBLE) {
                            rv.isEnabled = true
                            rv.isClickable = true
                            rv.isFocusable = true
                            val fadeIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)
                            fadeIn.setAnimationListener(ShowViewOnStartListener(rv))
                            rv.startAnimation(fadeIn)
                        }
                        // When a sticker is selected, WorkSpaceRunnable with mode 4 goes through
                        // runOnUiThread, which runs it at once if this is already the UI thread
                        // and posts it otherwise.
                        if (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null) {
                            activity.runOnUiThread( WorkSpaceRunnable(activity, 4))
                        }
                    } else {
                        activity.switchSubPanel(SubPanelType.NONE)
                        // The is test is already false for null; only a DrawableSticker is
                        // duplicated, and other sticker types leave the board unchanged.
                        if (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null
                            && activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker is DrawableSticker
                        ) {
                            activity.duplicateSticker(activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as DrawableSticker)
                        }
                    }
                }
                3 -> if (show) {
                    activity.switchSubPanel(SubPanelType.TINT)

                    val context = activity.activity
                    val cv = activity.findViewById<ConstraintLayout>(R.id.layoutTints)
                    if (cv.visibility == View.GONE || cv.visibility == View.INVISIBLE) {
                        ViewStateHelper.setInteractive(cv, true, true, true)
                        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)
                        fadeIn.setAnimationListener(ShowViewOnStartListener(cv))
                        cv.startAnimation(fadeIn)
                    }
                    // The tint position is synced only when colorAdapter2 exists and a sticker is
                    // selected: selectColor takes the sticker's overlayColor and returns a list
                    // position, and the scroll is posted to recyclerViewTints so it runs after
                    // this task returns.
                    if (activity.colorAdapter2 != null && activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null) {
                        val colorPosition = activity.colorAdapter2!!.selectColor((activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as DrawableSticker?)!!.overlayColor)
                        activity.findViewById<RecyclerView>(R.id.recyclerViewTints).post(TintScrollRunnable(activity, colorPosition))
                    }
                } else if (alternate) {
                    // The color panel is built only when none of the color-related sub-panels
                    // (COLOR, GRADIENT, COLORSEEKBAR, PICKER, HEX) is open, so repeating this call
                    // while one of them shows does nothing.
                    if (activity.currentSubPanel != SubPanelType.COLOR && activity.currentSubPanel != SubPanelType.COLOR && activity.currentSubPanel != SubPanelType.GRADIENT && activity.currentSubPanel != SubPanelType.COLORSEEKBAR && activity.currentSubPanel != SubPanelType.PICKER && activity.currentSubPanel != SubPanelType.HEX
                    ) {
                        activity.switchSubPanel(SubPanelType.COLOR)
                        val instance = ColorConstants.instance
                        // showPanel is applied to both the color panel container and the
                        // sub-category list before setupColorPanel binds the panel to the sticker
                        // view.
                        instance.showPanel(
                            activity.activity,
                            activity.findViewById<View>(R.id.clRecyclerColorPanel)
                        )
                        instance.showPanel(
                            activity.activity,
                            activity.findViewById<View>(R.id.recyclerViewSubCategory)
                        )
                        activity.setupColorPanel(
                            activity.findViewById<TextStickerView>(R.id.textStickerView),
                            1
                        )
                        if (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null) {
                            // The color list is scrolled only for a selected sticker whose
                            // bitmapApplied is false.
                            if (!(activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as DrawableSticker?)!!.bitmapApplied) {
                                // Both arms pass the same number, so scrollToItem always receives
                                // tintColor: a tintColor of -2 gives scrollToItem(-2), and 5 gives
                                // scrollToItem(5).
                                if ((activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as DrawableSticker?)!!.tintColor != -2
                                ) activity.scrollToItem((activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as DrawableSticker?)!!.tintColor) else activity.scrollToItem(-2)
                            }
                        }
                    }
                } else {
                    // updateAlphaSeekBar runs before the reveal, so the seek bar is updated before
                    // the layout slides in.
                    activity.switchSubPanel(SubPanelType.OPACITY)
                    activity.updateAlphaSeekBar()
                    val context = activity.activity
                    val cv = activity.findViewById<ConstraintLayout>(R.id.layoutOpacityOption)
                    if (cv.visibility == View.GONE || cv.visibility == View.INVISIBLE) {
                        ViewStateHelper.setInteractive(cv, true, true, true)
                        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)
                        fadeIn.setAnimationListener(ShowViewOnStartListener(cv))
                        cv.startAnimation(fadeIn)
                    }
                }
                // Mode 4 with show only closes the sub-panel and duplicates the current
                // DrawableSticker, the same action as mode 2 without show.
                4 -> if (show) {
                    activity.switchSubPanel(SubPanelType.NONE)
                    if (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null
                        && activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker is DrawableSticker
                    ) {
                        activity.duplicateSticker(activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as DrawableSticker)
                    }
                } else if (alternate) {
                    activity.switchSubPanel(SubPanelType.OPACITY)
                    activity.updateAlphaSeekBar()
                    val context = activity.activity
                    val cv = activity.findViewById<ConstraintLayout>(R.id.layoutOpacityOption)
                    if (cv.visibility == View.GONE || cv.visibility == View.INVISIBLE) {
                        ViewStateHelper.setInteractive(cv, true, true, true)

                        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)
                        fadeIn.setAnimationListener(ShowViewOnStartListener(cv))
                        cv.startAnimation(fadeIn)
                    }
                } else {
                    // ROTATE reveals its layout first and calls updateRotationControls after; this
                    // pairing repeats wherever ROTATE opens, as MOVE pairs with bindToolButtons
                    // and SCALE with bindPanelListeners.
                    activity.switchSubPanel(SubPanelType.ROTATE)
                    val context = activity.activity
                    val cv = activity.findViewById<ConstraintLayout>(R.id.layoutRotatePanel)
                    if (cv.visibility == View.GONE || cv.visibility == View.INVISIBLE) {
                        ViewStateHelper.setInteractive(cv, true, true, true)
                        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)
                        fadeIn.setAnimationListener(ShowViewOnStartListener(cv))
                        cv.startAnimation(fadeIn)
                    }
                    activity.updateRotationControls()
                }
                5 -> if (show) {
                    activity.switchSubPanel(SubPanelType.OPACITY)
                    activity.updateAlphaSeekBar()
                    val context = activity.activity
                    val cv = activity.findViewById<ConstraintLayout>(R.id.layoutOpacityOption)
                    if (cv.visibility == View.GONE || cv.visibility == View.INVISIBLE) {
                        ViewStateHelper.setInteractive(cv, true, true, true)
                        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)
                        fadeIn.setAnimationListener(ShowViewOnStartListener(cv))
                        cv.startAnimation(fadeIn)
                    }
                } else if (alternate) {
                    activity.switchSubPanel(SubPanelType.ROTATE)
                    val context = activity.activity
                    val cv = activity.findViewById<ConstraintLayout>(R.id.layoutRotatePanel)
                    if (cv.visibility == View.GONE || cv.visibility == View.INVISIBLE) {
                        ViewStateHelper.setInteractive(cv, true, true, true)

                        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)
                        fadeIn.setAnimationListener(ShowViewOnStartListener(cv))
                        cv.startAnimation(fadeIn)
                    }
                    activity.updateRotationControls()
                } else {
                    activity.switchSubPanel(SubPanelType.MOVE)
                    val context = activity.activity
                    val cv = activity.findViewById<ConstraintLayout>(R.id.layoutLogoMoveOption)
                    if (cv.visibility == View.GONE || cv.visibility == View.INVISIBLE) {
                        ViewStateHelper.setInteractive(cv, true, true, true)
                        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)
                        fadeIn.setAnimationListener(ShowViewOnStartListener(cv))
                        cv.startAnimation(fadeIn)
                    }
                    activity.bindToolButtons()
                }
                6 -> if (show) {
                    activity.switchSubPanel(SubPanelType.ROTATE)
                    val context = activity.activity
                    val cv = activity.findViewById<ConstraintLayout>(R.id.layoutRotatePanel)
                    if (cv.visibility == View.GONE || cv.visibility == View.INVISIBLE) {
                        ViewStateHelper.setInteractive(cv, true, true, true)

                        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)
                        fadeIn.setAnimationListener(ShowViewOnStartListener(cv))
                        cv.startAnimation(fadeIn)
                    }
                    activity.updateRotationControls()
                } else if (alternate) {
                    activity.switchSubPanel(SubPanelType.MOVE)
                    val context = activity.activity
                    val cv = activity.findViewById<ConstraintLayout>(R.id.layoutLogoMoveOption)
                    if (cv.visibility == View.GONE || cv.visibility == View.INVISIBLE) {
                        ViewStateHelper.setInteractive(cv, true, true, true)
                        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)
                        fadeIn.setAnimationListener(ShowViewOnStartListener(cv))
                        cv.startAnimation(fadeIn)
                    }
                    activity.bindToolButtons()
                } else {
                    activity.switchSubPanel(SubPanelType.SCALE)
                    val context = activity.activity
                    val cv = activity.findViewById<ConstraintLayout>(R.id.layoutLogoScaleOption)
                    if (cv.visibility == View.GONE || cv.visibility == View.INVISIBLE) {
                        ViewStateHelper.setInteractive(cv, true, true, true)

                        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)
                        fadeIn.setAnimationListener(ShowViewOnStartListener(cv))
                        cv.startAnimation(fadeIn)
                    }
                    activity.bindPanelListeners()
                }
                7 -> if (show) {
                    activity.switchSubPanel(SubPanelType.MOVE)
                    val context = activity.activity
                    val cv = activity.findViewById<ConstraintLayout>(R.id.layoutLogoMoveOption)
                    if (cv.visibility == View.GONE || cv.visibility == View.INVISIBLE) {
                        ViewStateHelper.setInteractive(cv, true, true, true)
                        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)
                        fadeIn.setAnimationListener(ShowViewOnStartListener(cv))
                        cv.startAnimation(fadeIn)
                    }
                    activity.bindToolButtons()
                } else if (alternate) {
                    activity.switchSubPanel(SubPanelType.SCALE)
                    val context = activity.activity
                    val cv = activity.findViewById<ConstraintLayout>(R.id.layoutLogoScaleOption)
                    if (cv.visibility == View.GONE || cv.visibility == View.INVISIBLE) {
                        ViewStateHelper.setInteractive(cv, true, true, true)
                        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)
                        fadeIn.setAnimationListener(ShowViewOnStartListener(cv))
                        cv.startAnimation(fadeIn)
                    }
                    activity.bindPanelListeners()
                } else {
                    activity.switchSubPanel(SubPanelType.NONE)
                    // Mode 7 with neither flag opens no panel and calls moveSticker with 1, 7, 8;
                    // modes 8 to 10 make the other moveSticker calls, each with its own argument
                    // triple.
                    activity.moveSticker(1, 7, 8)
                }
                8 -> if (show) {
                    activity.switchSubPanel(SubPanelType.SCALE)
                    val context = activity.activity
                    val cv = activity.findViewById<ConstraintLayout>(R.id.layoutLogoScaleOption)
                    if (cv.visibility == View.GONE || cv.visibility == View.INVISIBLE) {
                        ViewStateHelper.setInteractive(cv, true, true, true)
                        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)
                        fadeIn.setAnimationListener(ShowViewOnStartListener(cv))
                        cv.startAnimation(fadeIn)
                    }
                    activity.bindPanelListeners()
                } else if (alternate) {
                    activity.switchSubPanel(SubPanelType.NONE)
                    activity.moveSticker(1, 8, 9)
                } else {
                    activity.switchSubPanel(SubPanelType.NONE)
                    activity.moveSticker(0, 7, 8)
                }
                // Mode 9 with neither flag, and mode 10 without show, run no action; only the
                // scroll post follows.
                9 -> if (show) {
                    activity.switchSubPanel(SubPanelType.NONE)
                    activity.moveSticker(1, 9, 10)
                } else if (alternate) {
                    activity.switchSubPanel(SubPanelType.NONE)
                    activity.moveSticker(0, 8, 9)
                }
                10 -> if (show) {
                    activity.switchSubPanel(SubPanelType.NONE)
                    activity.moveSticker(0, 9, 10)
                }
            }
        }
        // The scroll is posted to panelRecyclerView's queue rather than run directly, so
        // PanelScrollRunnable runs after every change above; it receives the same mode as this
        // task.
        activity.findViewById<RecyclerView>(R.id.panelRecyclerView).post(PanelScrollRunnable(activity, mode))
    }
}
