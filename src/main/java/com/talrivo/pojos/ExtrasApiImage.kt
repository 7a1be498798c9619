/*
 * Describes one image by name, MIME type, folder path and its Files.
 */
package com.talrivo.pojos

import java.io.Serializable

data class ExtrasApiImage(
    val files: Files,
    val folder_path: String,
    val mimetype: String,
    val name: String
):Serializable
