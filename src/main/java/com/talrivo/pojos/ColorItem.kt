/*
 * Mutable serializable model for either a selectable color or a typed item, where each constructor
 * sets only its own fields and leaves the rest at 0, false or an empty string.
 */
package com.talrivo.pojos

import java.io.Serializable

class ColorItem : Serializable {
    var colorCode = 0
    var isSelected = false
    var colorName = ""
    var itemType = 0
    var isLock = 0
    var isPaid = 0

    constructor(colorCode: Int, colorName: String, isSelected: Boolean) {
        this.colorCode = colorCode
        this.colorName = colorName
        this.isSelected = isSelected
    }

    constructor(colorCode: Int, isSelected: Boolean) {
        this.colorCode = colorCode
        this.isSelected = isSelected
    }

    /**
     * With its defaults, ColorItem(2) sets itemType to 2 and leaves isLock and isPaid at 0, since
     * the other two-Int form needs a Boolean.
     */
    constructor(itemType: Int, isLock: Int = 0, isPaid: Int = 0) {
        this.itemType = itemType
        this.isLock = isLock
        this.isPaid = isPaid
    }

    constructor()
}
