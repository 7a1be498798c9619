/*
 * Holds a size input's type together with its mutable width and height values.
 */
package app.dradavex.size

import com.talrivo.dradavex.inputview.SizeInputViewType

data class SizeInputData(
    val type: SizeInputViewType,
    var widthValue: Float,
    var heightValue: Float
)
