/*
 * Property names that start with a digit need backticks, and each size has its own type.
 */
package com.talrivo.pojos

import java.io.Serializable

data class FilesX(
    val `100px`: PxXXXX,
    val `128px`: PxXXXXX,
    val `200px`: PxXXXXXX,
    val `300px`: PxXXXXXXX,
    val original: OriginalX
) : Serializable {
}
