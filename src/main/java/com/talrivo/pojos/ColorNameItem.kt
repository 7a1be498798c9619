/*
 * Mutable serializable model for a color entry with selection state, an item type and a selected
 * index.
 */
package com.talrivo.pojos

import java.io.Serializable

class ColorNameItem : Serializable {
    /**
     * colorName holds an Int and colorCode a String, the reverse of their types in ColorItem.
     */
    var colorName = 0
    var colorCode = ""
    var isSelected = false
    var itemType = 0
    var selectedIndex = 0

    constructor(colorName: Int, colorCode: String, isSelected: Boolean) {
        this.colorName = colorName
        this.colorCode = colorCode
        this.isSelected = isSelected
    }

    constructor(itemType: Int) {
        this.itemType = itemType
    }

    constructor()
}
