/*
 * Holds an integer height, size and width as a serializable value with value-based equality.
 */
package com.talrivo.pojos

import java.io.Serializable

data class PxXXXXX(
    val height: Int,
    val size: Int,
    val width: Int
) : Serializable
