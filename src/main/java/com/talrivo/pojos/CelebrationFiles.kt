/*
 * Groups four sized entries and the original's details; backticks allow names that begin with
 * digits.
 */
package com.talrivo.pojos

import java.io.Serializable

data class CelebrationFiles(
    val `100px`: CelebrationPx,
    val `128px`: PxX,
    val `200px`: PxXX,
    val `400px`: PxXXX,
    val original: CelebrationOriginal
):Serializable
