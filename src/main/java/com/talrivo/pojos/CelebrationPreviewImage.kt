/*
 * Serializable data class with a FilesX set plus folder path, mimetype, name and webp strings.
 */
package com.talrivo.pojos

import java.io.Serializable

data class CelebrationPreviewImage(
    val files: FilesX,
    val folder_path: String,
    val mimetype: String,
    val name: String,
    val webp: String
):Serializable
