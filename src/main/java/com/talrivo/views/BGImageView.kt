package com.talrivo.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import app.imageedit.BGImageTapListener

/**
 * The editor's background image: the picked or template picture with its edit state (filter, tint,
 * gradient, flips, rotation). A single tap goes to mCallbackListener through BGImageTapListener.
 */
class BGImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    interface CallbackListener {
        fun onSingleTap(e: MotionEvent)
    }

    var mCallbackListener: CallbackListener? = null
    var originalBitmap: Bitmap? = null
    var originalFilePath: String? = null
    var picture = ""
    var imageAdd = false
    @JvmField
    var bringSelectionDisabled = false
    var rotationAngle = 0f
        set(value) {
            field = value
            rotation = value
        }
    var tintEnabled = false
    var tintColor = 0
    var tintAlpha = 0.5f
    var tintColorName = ""
    var colorName = ""
    var gradientEnabled = false
    var gradientResourceName = ""
    var filterName = ""
    var filterSelection = 0
    /**
     * 1 means flipped and -1 not; any value but 1 counts as not flipped.
     */
    var flipX = -1
    var flipY = -1
    var thumbX = 30f
    var progress = 0f
    private val gestureDetector = GestureDetector(context, BGImageTapListener(this))

    private var plainColor = 0

    /** A plain colour background (no picture). */
    fun setBgColor(color: Int) {
        plainColor = color
        // With originalBitmap and the drawable both gone, applyFlips does nothing.
        originalBitmap = null
        setImageDrawable(null)
        setBackgroundColor(color)
    }

    /** Shows a new bitmap (a filtered or gradient version) and keeps it as the image to save. */
    fun q(bitmap: Bitmap) {
        setImageBitmap(bitmap)
    }

    /** Shows the original picture with the stored flips (1 = flipped) applied. */
    fun applyFlips() {
        // Prefers the unflipped originalBitmap, so the stored flips are applied once from scratch;
        // otherwise uses what is shown.
        val bitmap = originalBitmap ?: (drawable as? BitmapDrawable)?.bitmap ?: return
        if (flipX != 1 && flipY != 1) {
            setImageBitmap(bitmap)
            return
        }
        setImageBitmap(flip(bitmap, flipX == 1, flipY == 1))
    }

    fun toggleFlipX() {
        // Flips the bitmap as it is shown, not the original, so each toggle inverts the screen and
        // a second one restores it.
        flipX = if (flipX == 1) -1 else 1
        val bitmap = (drawable as? BitmapDrawable)?.bitmap ?: return
        setImageBitmap(flip(bitmap, true, false))
    }

    fun toggleFlipY() {
        flipY = if (flipY == 1) -1 else 1
        val bitmap = (drawable as? BitmapDrawable)?.bitmap ?: return
        setImageBitmap(flip(bitmap, false, true))
    }

    private fun flip(bitmap: Bitmap, x: Boolean, y: Boolean): Bitmap {
        val matrix = Matrix()
        matrix.preScale(if (x) -1f else 1f, if (y) -1f else 1f)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The tap detector sees every event first; events it does not consume go to the usual
        // image view handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }
}
