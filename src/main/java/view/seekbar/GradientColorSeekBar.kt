/*
 * Extends ColorSeekBar so that the layer array it builds gets one more item at the end: a
 * left-to-right GradientDrawable rectangle with rounded corners. The override is final, so
 * subclasses cannot change this layer setup.
 */
package view.seekbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import app.color.ColorBase
import com.talrivo.colorpicker.view.picker.ColorSeekBar
import app.data.AppConstants
import factory.ColorFactory

abstract class GradientColorSeekBar<C : ColorBase>(
    colorFactory: ColorFactory,
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int
) : ColorSeekBar<C>(colorFactory, context, attrs, defStyleAttr) {

    /**
     * Copies the incoming layers into a new list and returns a new array.
     */
    final override fun decorateLayers(layers: Array<Drawable>): Array<Drawable> {
        val temp = layers.toMutableList()

        val hueLayer = GradientDrawable()
        hueLayer.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        // The corner radius is 4 dp converted to pixels.
        hueLayer.cornerRadius = AppConstants.utils.dpToPx(4).toFloat()
        hueLayer.shape = GradientDrawable.RECTANGLE
        // A width of -1 leaves the drawable without an intrinsic width. The height of 12 is in
        // pixels, not dp.
        hueLayer.setSize(-1, 12)
        temp.add(hueLayer)

        return temp.toTypedArray()
    }
}
