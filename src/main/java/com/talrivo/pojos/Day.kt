/*
 * Holds one dated celebration record as an immutable data class with generated equals, hashCode
 * and copy, and is written with Java serialization.
 */
package com.talrivo.pojos

import java.io.Serializable

/**
 * Only countries and description may be omitted, defaulting to null; serializing also needs the
 * runtime values of the Any fields, the countries and preview_image to be Serializable.
 */
data class Day(
    val celebrate_date: String,
    val countries: List<Country>? = null,
    val created_at: String,
    val created_by: Int,
    val deleted_at: Any,
    val description: String? = null,
    val featured: Int,
    val featured_at: Any,
    val id: Int,
    val month_id: Int,
    val name: String,
    val preview_image: CelebrationPreviewImage,
    val scheduled: Int,
    val scheduled_on: Any,
    val sort: Int,
    val status: Int,
    val updated_at: String
):Serializable
