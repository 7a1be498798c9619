/*
 * Holds a mutable name and selection flag, unselected by default, and is Serializable.
 */
package com.talrivo.pojos

import java.io.Serializable

class SubColorCatItem(var name: String = "", var isSelected: Boolean = false) : Serializable
