/*
 * Mutable, serializable item state: the three constructor values plus extra flags and indexes that
 * callers set after construction.
 */
package com.talrivo.pojos

import java.io.Serializable

class BottomPanelItem(var resId: Int = 0, var name: String = "", var isSelected: Boolean = false) :
    Serializable {
    var deActivated = false
    var showSelected: Int = 0
    /**
     * Starts at -1, while the other numeric fields here start at 0.
     */
    var bringSelection = -1
    var selectedIndex: Int = 0
    var tintColor: String = ""
}
