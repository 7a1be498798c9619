/*
 * Every field has a default, so FilterItem() builds with no arguments, and both drawable fields
 * start at -1.
 */
package com.talrivo.pojos

import java.io.Serializable

data class FilterItem (
    var isSelected: Boolean = false,
    var drawable : Int = -1,
    var thumbDrawable : Int = -1,
    var filterName : String = "",
    var viewType : Int = 0,
    var itemColor : Int = 0,
    var paid : Int = 0
    ) :  Serializable
