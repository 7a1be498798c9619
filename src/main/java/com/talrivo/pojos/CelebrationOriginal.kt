/*
 * Serializable data class holding an image's height, width and size as plain ints.
 */
package com.talrivo.pojos

import java.io.Serializable

data class CelebrationOriginal(
    val height: Int,
    val size: Int,
    val width: Int
):Serializable
