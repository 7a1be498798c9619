/*
 * Immutable serializable record of four fields; as a data class, equality compares all fields.
 */
package com.talrivo.pojos

import java.io.Serializable

data class ZipFileUpload(
    val folder_path: String,
    val mimetype: String,
    val name: String,
    val size: Int
): Serializable
