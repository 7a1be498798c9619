/*
 * A serializable data class pairing four Px size entries with one Original.
 */
package com.talrivo.pojos

import java.io.Serializable

data class Files(
    val _100px: Px,
    val _128px: Px,
    val _200px: Px,
    val _400px: Px,
    val original: Original
) : Serializable
