/*
 * Mutable, serializable holder pairing an int resource with a name and a selection flag; equality
 * is by identity, not content.
 */
package com.talrivo.pojos

import java.io.Serializable

class AspectRatioItem(var resId: Int = 0, var name: String = "", var isSelected: Boolean = false) :
    Serializable {
}
