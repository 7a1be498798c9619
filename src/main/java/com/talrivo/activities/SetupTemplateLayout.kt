/*
 * Prepares WorkSpaceActivity for the chosen template. It hides the loading overlay and loads
 * currentFrame from the template JSON when that frame is absent or empty. It records the selection
 * state in ImageFiles and stores the server id looked up for that list. It then sizes the canvas
 * from the first frame and fits the container and card to that aspect ratio with two
 * ConstraintSets. SetupTemplateLayoutListener carries on after the next layout pass.
 */
package com.talrivo.activities

import android.view.View
import android.widget.RelativeLayout
import kotlin.math.roundToInt
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.FrameItem
import app.data.EditorState
import app.data.FileStore
import app.data.ImageFiles
import app.data.AppConstants

internal fun WorkSpaceActivity.setupTemplateLayout() {
    findViewById<RelativeLayout>(R.id.layoutLoading).visibility = View.GONE

    // Ensure currentFrame is initialized
    if (currentFrame == null || currentFrame!!.data.size == 0) {
        currentFrame = AppConstants.buildDefaultConfig().fromJson(
            FileStore.readTemplateJson(activity, selectedColorName),
            FrameItem::class.java
        )
    }
    // -1 clears any earlier image selection; listId is set before the database lookup below reads
    // it.
    ImageFiles.selectedIndex = -1
    ImageFiles.listId = selectedColorName
    serverId = MyApplication.instance.dbHelper
        .getServerId(ImageFiles.listId)

    // data needs at least one entry; this is outside the try, so an empty list throws to the
    // caller.
    val targetFrame = currentFrame!!.data[0]

    // Canvas size is the first frame's fw and fh scaled by the target size and rounded, e.g. 0.5 ×
    // 1080 gives 540.
    canvasWidth = (targetFrame.fw.toDouble() * EditorState.TARGET_WIDTH).roundToInt()
    canvasHeight = (currentFrame!!.data[0].fh.toDouble() * EditorState.TARGET_HEIGHT).roundToInt()

    ImageFiles.selectedCount = currentFrame!!.im

    try {
        // Fit the canvas and the card to the template's aspect ratio
        val set = ConstraintSet()
        set.clone(findViewById<ConstraintLayout>(R.id.parentLayout))
        val value = canvasHeight.toDouble()
        // Converted to Double so the ratio keeps its fraction. For example, 1080 by 1920 gives
        // "1:1.7777777777777777", the largest size of that ratio that fits the space.
        val ratioStr = "1:" + (value / canvasWidth)
        set.setDimensionRatio(findViewById<ConstraintLayout>(R.id.layoutContainer).id, ratioStr)
        set.applyTo(findViewById<ConstraintLayout>(R.id.parentLayout))
        val set2 = ConstraintSet()
        set2.clone(findViewById<ConstraintLayout>(R.id.layoutContainer))
        // Width-derived ratio for the card: 1080 by 1920 gives "W, 0.5625:1".
        val preview_ratio = "W, " + (canvasWidth.toDouble() / canvasHeight) + ":1"
        set2.setDimensionRatio(findViewById<CardView>(R.id.layoutHolder).id, preview_ratio)
        set2.applyTo(findViewById<ConstraintLayout>(R.id.layoutContainer))
        // Setup that needs measured sizes waits for this listener.
        findViewById<ConstraintLayout>(R.id.layoutContainer).viewTreeObserver.addOnGlobalLayoutListener(
            SetupTemplateLayoutListener(
                this
            )
        )
    }catch (e: Exception) {
        e.printStackTrace()
    }
}
