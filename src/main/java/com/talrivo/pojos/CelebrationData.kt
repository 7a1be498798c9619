/*
 * Serializable data class with one record's ids, name, flags, ordering value, timestamps and its
 * list of Day entries.
 */
package com.talrivo.pojos

import java.io.Serializable

data class CelebrationData(
    val created_at: String,
    val created_by: Int,
    val days: List<Day>,
    val deleted_at: Any,
    val featured: Int,
    val featured_at: Any,
    val id: Int,
    val name: String,
    val scheduled: Int,
    val scheduled_on: Any,
    val sort: Int,
    val status: Int,
    val updated_at: String
):Serializable
