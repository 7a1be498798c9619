/*
 * Serializable record of one image: its id, bucket id, name and path.
 */
package com.talrivo.gallerymodule.model

import java.io.Serializable

data class ImageItem(
    var id: Long = -1,
    var bucketId: Long = -1,
    var name: String = "",
    var path: String = ""
) : Serializable
