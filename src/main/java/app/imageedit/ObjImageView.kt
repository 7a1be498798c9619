package app.imageedit

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An object element of the template (OBJ): a picture that may be filled with a gradient, and
 * that keeps the slider position of its panel (thumbX).
 */
class ObjImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    /**
     * This value holds until the panel stores a slider position.
     */
    var thumbX = 30f
    var gradientEnabled = false
    var gradientResourceName = ""

    /** Shows the bitmap scaled to width x height (the view's size when the gradient is drawn). */
    fun setImageBitmapSized(bitmap: Bitmap, width: Int, height: Int) {
        // A zero or negative size, or a bitmap already that size, is shown as given. Otherwise a
        // filtered, scaled copy is shown.
        if (width > 0 && height > 0 && (bitmap.width != width || bitmap.height != height)) {
            setImageBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true))
        } else {
            setImageBitmap(bitmap)
        }
    }
}
