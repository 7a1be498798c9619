/*
 * Mutable, serializable record of one filter entry: selection state, drawable ids, name, view type
 * and color.
 */
package com.dravorio.maker.instagram.post.model

import java.io.Serializable

/**
 * Both drawable ids default to -1; the other fields default to false, empty or 0.
 */
data class FilterItem(
    var isSelected: Boolean=false, var drawable: Int=-1,
    var thumbDrawable: Int=-1, var filterName: String="", var viewType: Int=0, var itemColor: Int=0): Serializable
