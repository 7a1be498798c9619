/*
 * Creates IntegerHSLColor instances for the color factory, either new or as copies filled through
 * setColor from an existing color.
 */
package color.model.hsl

import app.color.ColorBase
import com.talrivo.colorpicker.model.IntegerHSLColor
import factory.ColorFactory

class HslColorFactory : ColorFactory() {
    override fun createColor(): ColorBase {
        return IntegerHSLColor()
    }

    override fun copyColor(color: ColorBase): ColorBase {
        // Throws ClassCastException when given any ColorBase that is not an IntegerHSLColor.
        val c = color as IntegerHSLColor
        val copy = IntegerHSLColor()
        copy.setColor(c)
        return copy
    }
}
