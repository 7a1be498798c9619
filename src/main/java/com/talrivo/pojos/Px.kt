/*
 * Serializable immutable record of height, size and width integers, compared by value across all
 * three fields.
 */
package com.talrivo.pojos

import java.io.Serializable

data class Px(
    val height: Int,
    val size: Int,
    val width: Int
) : Serializable
