/*
 * A serializable image record; name is nullable and defaults to null, so it can be omitted.
 */
package com.talrivo.pojos

import java.io.Serializable

data class FlagImage(
    val files: CelebrationFiles,
    val folder_path: String,
    val mimetype: String,
    val name: String ?= null
): Serializable
