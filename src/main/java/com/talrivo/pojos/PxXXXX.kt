/*
 * Serializable record of height, size and width integers; copy and equality act on these three
 * fields only.
 */
package com.talrivo.pojos

import java.io.Serializable

data class PxXXXX(
    val height: Int,
    val size: Int,
    val width: Int
) : Serializable
