/*
 * A Runnable that finishes updating a DrawableSticker on the workspace. It can rotate the sticker
 * about its centre and rebuild its mask from a drawable. It then redraws the view, installs a
 * WorkSpaceStickerListener and makes the sticker visible, optionally with border and icons. If
 * reselect is set, it selects the sticker and may post a WorkSpaceRunnable. Otherwise, for a
 * current sticker while the element type is STK, it syncs the bottom panel's tint, layer-order and
 * flip state and posts a delayed WorkSpaceAdapterRunnable.
 */
package app.listeners

import androidx.core.content.res.ResourcesCompat
import android.graphics.Matrix
import android.os.Handler
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.data.EditorState
import app.util.BitmapUtils
import com.talrivo.R
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.pojos.ElementType
import com.talrivo.views.sticker.DrawableSticker
import com.talrivo.views.sticker.TextStickerView

/**
 * stickerIndex is the sticker's position in the view's stack. It is compared with 0 and with
 * stickerCount - 1 to decide which layer-order panel items are marked.
 */
class StickerUpdateTask(
    private val rotation: Float,
    private val drawableSticker: DrawableSticker,
    private val activity: WorkSpaceActivity,
    private val stickerView: TextStickerView,
    private val showControls: Boolean,
    private val reselect: Boolean,
    private val stickerIndex: Int
) : Runnable {

    override fun run() {
        // A rotation of 0 leaves the matrix as it is. Otherwise the rotation is applied after the
        // existing transform and pivots on the sticker's centre. For example, 90 gives a quarter
        // turn while the centre point stays where it is.
        if (rotation != 0f) {
            val matrix = Matrix()
            matrix.set(drawableSticker.matrix)
            matrix.postRotate(rotation, drawableSticker.center.x, drawableSticker.center.y)
            drawableSticker.matrix.set(matrix)
        }
        // The mask source is the drawable resource whose name equals caption. getIdentifier
        // returns 0 for an unknown name, so caption must name a drawable in the app package.
        if (drawableSticker.isBitmapApplied) {
            val res = activity.resources
            // getting bitmap & mask
            val id = activity.activity.resources.getIdentifier(
                drawableSticker.caption,
                "drawable",
                activity.activity.packageName
            )
            var drawable = ResourcesCompat.getDrawable(res, id, null)
            if (drawable != null) {
                // The bitmap is made at the sticker's intrinsic width and height, so the mask is
                // the same size as the sticker.
                val bitmap = BitmapUtils.drawableToBitmap(
                    drawable,
                    drawableSticker.intrinsicWidth,
                    drawableSticker.intrinsicHeight
                )
                drawableSticker.applyMask(bitmap)
            }
        }
        stickerView.invalidate()
        // A new listener is set on every run, replacing whatever callback the view had before.
        stickerView.mEventCallbackListener = WorkSpaceStickerListener(activity)
        // The sticker is shown only after its matrix and mask have been updated.
        drawableSticker.visible = true
        if (showControls) {
            (activity.findViewById<View>(R.id.textStickerView) as TextStickerView).showBorder = true
            (activity.findViewById<View>(R.id.textStickerView) as TextStickerView).showIcons = true
        }
        if (reselect) {
            activity.updateSelectedSticker(drawableSticker)
            // If the current sticker is not a DrawableSticker, the cast throws inside this try.
            // The exception is only printed and no WorkSpaceRunnable is posted.
            try {
                if ((activity.findViewById<View>(R.id.textStickerView) as TextStickerView).currentSticker !=null &&
                    (((activity.findViewById<View>(R.id.textStickerView) as TextStickerView).currentSticker as DrawableSticker).tintMode == 1)){
                    activity.runOnUiThread(WorkSpaceRunnable(activity, 1))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (EditorState.currentElementType == ElementType.STK
                   && (activity.findViewById<View>(R.id.textStickerView) as TextStickerView)
                       .currentSticker != null
        ) {
            // The current sticker's type chooses which pair of panel items holds the layer-order
            // marks: items 9 and 10 when tintMode is 1, 8 and 9 when kind is 1, and 7 and 8
            // otherwise. Every branch also selects _FLIP_H when marginX is 1 and _FLIP_V when
            // marginY is 1.
            if ((((activity.findViewById<View>(R.id.textStickerView) as TextStickerView)
                    .currentSticker as DrawableSticker)
                    .tintMode == 1)
            ) {
                if ((((activity.findViewById<View>(R.id.textStickerView) as TextStickerView)
                        .currentSticker as DrawableSticker)
                        .tintMode == 1)
                ) {
                    // The tint panel item, index 3, receives the current sticker's overlayHex.
                    activity.bottomPanelItems.get(3).tintColor =
                        ((((activity.findViewById<View>(R.id.textStickerView) as TextStickerView)
                            .currentSticker) as DrawableSticker)
                            .overlayHex)
                }
                // Both marks are reset to -1 before being set, so an old value cannot survive from
                // an earlier sticker.
                activity.bottomPanelItems.get(9).bringSelection = -1
                activity.bottomPanelItems.get(10).bringSelection = -1
                // The first item of the pair is set to 0 for the last index in the stack and the
                // second item for index 0. With stickerCount 5, index 4 marks only the first item
                // and index 0 marks only the second. With a single sticker, index 0 marks both.
                if (stickerIndex >= (activity.findViewById<View>(R.id.textStickerView) as TextStickerView).stickerCount - 1) {
                    activity.bottomPanelItems.get(9).bringSelection = 0
                }
                if (stickerIndex <= 0) {
                    activity.bottomPanelItems.get(10).bringSelection = 0
                }
                (activity.findViewById<View>(R.id._FLIP_H) as AppCompatImageView).isSelected = (((activity.findViewById<View>(R.id.textStickerView) as TextStickerView)
                    .currentSticker as DrawableSticker)
                    .marginX == 1)
                (activity.findViewById<View>(R.id._FLIP_V) as AppCompatImageView).isSelected = (((activity.findViewById<View>(R.id.textStickerView) as TextStickerView)
                    .currentSticker as DrawableSticker)
                    .marginY == 1)
            } else if (((activity.findViewById<View>(R.id.textStickerView) as TextStickerView).currentSticker as DrawableSticker).kind == 1) {
                // This branch follows the same rule as the tintMode branch, using items 8 and 9.
                activity.bottomPanelItems.get(8).bringSelection = -1
                activity.bottomPanelItems.get(9).bringSelection = -1
                if (stickerIndex >= (activity.findViewById<View>(R.id.textStickerView) as TextStickerView).stickerCount - 1) {
                    activity.bottomPanelItems.get(8).bringSelection = 0
                }
                if (stickerIndex <= 0) {
                    activity.bottomPanelItems.get(9).bringSelection = 0
                }
                (activity.findViewById<View>(R.id._FLIP_H) as AppCompatImageView).isSelected = (((activity.findViewById<View>(R.id.textStickerView) as TextStickerView)
                    .currentSticker as DrawableSticker)
                    .marginX == 1)
                (activity.findViewById<View>(R.id._FLIP_V) as AppCompatImageView).isSelected = (((activity.findViewById<View>(R.id.textStickerView) as TextStickerView)
                    .currentSticker as DrawableSticker)
                    .marginY == 1)
            } else {
                // This branch covers stickers with neither tintMode 1 nor kind 1, using items 7
                // and 8.
                activity.bottomPanelItems.get(7).bringSelection = -1
                activity.bottomPanelItems.get(8).bringSelection = -1
                if (stickerIndex >= (activity.findViewById<View>(R.id.textStickerView) as TextStickerView).stickerCount - 1) {
                    activity.bottomPanelItems.get(7).bringSelection = 0
                }
                if (stickerIndex <= 0) {
                    activity.bottomPanelItems.get(8).bringSelection = 0
                }
                (activity.findViewById<View>(R.id._FLIP_H) as AppCompatImageView).isSelected = (((activity.findViewById<View>(R.id.textStickerView) as TextStickerView)
                    .currentSticker as DrawableSticker)
                    .marginX == 1)
                (activity.findViewById<View>(R.id._FLIP_V) as AppCompatImageView).isSelected = (((activity.findViewById<View>(R.id.textStickerView) as TextStickerView)
                    .currentSticker as DrawableSticker)
                    .marginY == 1)
            }
            // Handler() binds to the calling thread's Looper, so this run must happen on a thread
            // that has one. The adapter refresh comes 250 ms later and only in this branch.
            Handler().postDelayed(
                WorkSpaceAdapterRunnable(activity, 0), 250
            )
        }
    }

}
