/*
 * Declares a Cloneable type that may report a ColorKey; clone is made public and delegates to
 * Object.clone.
 */
package app.color

import com.talrivo.colorpicker.model.ColorKey

interface ColorBase : Cloneable {
    fun getColorKey(): ColorKey?

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()
}
