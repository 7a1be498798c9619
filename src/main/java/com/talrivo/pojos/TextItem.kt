/*
 * Mutable serializable holder for text settings, built with no arguments and then set field by
 * field; it starts with black text at size 14f.
 */
package com.talrivo.pojos

import android.graphics.Color
import java.io.Serializable

class TextItem() : Serializable {
    var angle = 0f
    var caps = 0
    var height = 0
    var width = 0
    var text = ""
    var textColor = Color.BLACK
    var textSize = 14.0f
    var aAlign = 1
    var fontName = ""
}
