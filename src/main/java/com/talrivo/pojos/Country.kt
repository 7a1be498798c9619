/*
 * Serializable data class for one country record, with its flag image held as a nested FlagImage.
 */
package com.talrivo.pojos

import java.io.Serializable

data class Country(
    val code: String,
    val created_at: String,
    val created_by: Any,
    val deleted_at: Any,
    val featured: Int,
    val featured_at: Any,
    val flag_image: FlagImage,
    val folder_path: String,
    val id: Int,
    val name: String,
    val scheduled: Int,
    val scheduled_on: Any,
    val sort: Int,
    val status: Int,
    val updated_at: String
): Serializable
