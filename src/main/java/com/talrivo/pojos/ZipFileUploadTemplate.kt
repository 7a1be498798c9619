/*
 * Same four fields as ZipFileUpload, but a separate type, so the two never compare equal.
 */
package com.talrivo.pojos

import java.io.Serializable

data class ZipFileUploadTemplate(
    val folder_path: String,
    val mimetype: String,
    val name: String,
    val size: Int
) : Serializable
