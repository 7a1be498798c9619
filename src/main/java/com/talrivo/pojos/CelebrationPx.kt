/*
 * Serializable value holder for three integer dimensions: height, size and width.
 */
package com.talrivo.pojos

import java.io.Serializable

data class CelebrationPx(
    val height: Int,
    val size: Int,
    val width: Int
): Serializable
