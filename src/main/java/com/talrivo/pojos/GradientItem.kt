/*
 * Serializable holder of a gradient's selection flag, resource string and two integer flags.
 */
package com.talrivo.pojos

import java.io.Serializable

data class GradientItem(
        var isSelected: Boolean = false,
        var resource: String = "",
        var isLock: Int = 0,
        var isPaid: Int = 0
) : Serializable
