/*
 * Holds the same three Int fields as Original, but data-class equality checks the type, so the two
 * never compare equal.
 */
package com.talrivo.pojos

import java.io.Serializable

data class OriginalX(
    val height: Int,
    val size: Int,
    val width: Int
) : Serializable
