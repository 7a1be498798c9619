/*
 * Serializable immutable record of height, size and width integers; equality compares all three.
 */
package com.talrivo.pojos

import java.io.Serializable

data class Original(
    val height: Int,
    val size: Int,
    val width: Int
) : Serializable
