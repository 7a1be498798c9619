/*
 * A Drawable-backed sticker that draws through its matrix, with an optional rectangular border. It
 * can recolour its drawable with a tint or an overlay, or cut it with a mask. Drawing happens only
 * while visible is true, and visible starts false. applyTint and applyOverlay both set the
 * drawable's single colour filter, so the later call replaces the earlier one. applyMask instead
 * swaps in a new bitmap drawable.
 */
package app.sticker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.core.graphics.ColorUtils

import com.talrivo.MyApplication

import kotlin.math.roundToInt

open class TextSticker(
    var stickerDrawable: Drawable?,
    var flipped: Boolean,
    createdAt: Long
) : Sticker() {
    var kind = 0
    var visible = false
    var tintHex = ""
    var text = ""
    var alpha = 255.0f
    var description = ""
    var tintColor = -2
    var overlayHex = ""
    var overlayOpacity = 0.5f
    var caption = ""
    val paint = Paint()
    var colorHex = "#000000"
    var borderColor = -16777216
    var borderAlpha = 255
    var borderWidth = 50.0f
    var borderPosition = -2
    /**
     * Computed once at construction from the drawable's size at that moment. applyMask keeps that
     * size, so these bounds still fit afterwards.
     */
    var bounds = Rect(0, 0, intrinsicWidth, intrinsicHeight)
    var tintMode = 0
    var frameColor = 0
    var overlayColor = 0
    var bitmapApplied = false
    var locked = false
    var borderStyle = 0
    var marginX = 0
    var marginY = 0
    var tapped = false

    /**
     * createdAt takes the argument only when flipped is false; otherwise it keeps its default of
     * 0.
     */
    init {
        if (!flipped) {
            this.createdAt = createdAt
        }
        // Hides the drawable at creation to match visible's default, and a null drawable throws
        // here.
        stickerDrawable!!.setVisible(false, false)
    }

    override val intrinsicWidth: Int
        get() = stickerDrawable!!.intrinsicWidth

    override val intrinsicHeight: Int
        get() = stickerDrawable!!.intrinsicHeight

    override val drawable: Drawable
        get() = stickerDrawable!!

    /**
     * The field keeps the value as a float, while the drawable, which is what draw renders, gets
     * the int.
     */
    fun setAlpha(i: Int): TextSticker {
        alpha = i.toFloat()
        stickerDrawable!!.alpha = i
        return this
    }

    fun applyTint(i: Int) {
        try {
            if (tintHex.isNotEmpty()) {
                tintColor = i
                bitmapApplied = false
                // Alpha is forced to 255, so the tint is opaque whatever alpha i carries. SRC_IN
                // keeps the drawable's own transparency and replaces its colours. An empty tintHex
                // clears the filter instead, which also removes any overlay.
                val withAlpha = ColorUtils.setAlphaComponent(i, 255.0f.roundToInt())
                stickerDrawable!!.colorFilter =
                    PorterDuffColorFilter(withAlpha, PorterDuff.Mode.SRC_IN)
            } else {
                stickerDrawable!!.colorFilter = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * bitmapApplied is set before any work, so it stays true even if masking fails. Errors are
     * only printed.
     */
    fun applyMask(bitmap: Bitmap?): TextSticker {
        try {
            bitmapApplied = true
            // The output bitmap matches the drawable's size, and the mask is scaled to that same
            // size so their pixels line up.
            val createBitmap = Bitmap.createBitmap(
                stickerDrawable!!.intrinsicWidth,
                stickerDrawable!!.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val createScaledBitmap = Bitmap.createScaledBitmap(
                bitmap,
                stickerDrawable!!.intrinsicWidth,
                stickerDrawable!!.intrinsicHeight,
                true
            )
            val rectF = RectF()
            rectF.left = 0.0f
            rectF.top = 0.0f
            rectF.right = stickerDrawable!!.intrinsicWidth.toFloat()
            rectF.bottom = stickerDrawable!!.intrinsicHeight.toFloat()
            try {
                val createBitmap2 = createBitmap
                val canvas = Canvas(createBitmap2)
                val paint = Paint()
                paint.isAntiAlias = true
                // DST_IN keeps the mask already on the canvas only where the sticker bitmap has
                // alpha. The result has the mask's colours in the sticker's shape.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                canvas.drawBitmap(createScaledBitmap, 0.0f, 0.0f, null)
                // A drawable that is not a BitmapDrawable throws here, and the inner catch leaves
                // the old drawable in place.
                val bitmap2 = (stickerDrawable as BitmapDrawable).bitmap
                canvas.drawBitmap(bitmap2, 0.0f, 0.0f, paint)
                stickerDrawable =
                    BitmapDrawable(MyApplication.getInstance().applicationContext.resources, createBitmap2)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
        return this
    }

    /**
     * Keeps the field and the drawable's own visibility in step, though draw checks only the
     * field.
     */
    fun changeVisibility(isVisible: Boolean) {
        try {
            visible = isVisible
            stickerDrawable!!.setVisible(isVisible, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun draw(
        canvas: Canvas) {
        if (visible) {
            canvas.save()
            canvas.concat(matrix)
            // Bounds are set again on every draw, so a drawable replaced by applyMask is still
            // sized correctly.
            stickerDrawable!!.bounds = bounds
            stickerDrawable!!.draw(canvas)
            if (!flipped && borderStyle == 1) {
                paint.color = borderColor
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = borderWidth
                paint.alpha = borderAlpha
                paint.isAntiAlias = true
                paint.isDither = true
                val f: Float
                val borderPos: Int = borderPosition
                // Position -1 insets the rectangle by half the stroke so the stroke lies inside
                // the edge, and 1 outsets it. Any other value centres it on the edge. For example,
                // width 50 with -1 draws from 25 to the size minus 25.
                f =
                    if (borderPos == -1) {
                        borderWidth / 2.0f
                    } else if (borderPos == 1) {
                        -(borderWidth / 2.0f)
                    } else {
                        0.0f
                    }
                val rectF = RectF()
                rectF.left = f
                rectF.top = f
                rectF.right = stickerDrawable!!.intrinsicWidth - f
                rectF.bottom = stickerDrawable!!.intrinsicHeight - f
                canvas.drawRect(rectF, paint)
            }
            canvas.restore()
        }
    }

    fun applyOverlay() {
        try {
            if (overlayHex.isNotEmpty()) {
                // An opacity of 0.5 becomes alpha 128, since 127.5 rounds up. SRC_ATOP paints that
                // colour over the drawable only where it is opaque. An empty overlayHex clears the
                // filter, which also removes any tint.
                val withAlpha = ColorUtils.setAlphaComponent(
                    overlayColor,
                    (overlayOpacity * 255.0f).roundToInt()
                )
                stickerDrawable!!.colorFilter =
                    PorterDuffColorFilter(withAlpha, PorterDuff.Mode.SRC_ATOP)
            } else {
                stickerDrawable!!.colorFilter = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun unlock() {
        locked = false
    }

}
