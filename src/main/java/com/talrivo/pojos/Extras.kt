/*
 * Holds one settings-style record with optional links and contact values, serializable with Java
 * serialization.
 */
package com.talrivo.pojos

import java.io.Serializable

/**
 * The five nullable String fields default to null and may be left out; every other field,
 * including the trailing sale, must be passed.
 */
data class Extras(
        val ads: String? = null,
        val created_at: String,
        val deleted_at: Any,
        val featured: Int,
        val featured_at: Any,
        val feedback_mail: String? = null,
        val id: Int,
        val insta_id: String? = null,
        val name: String,
        val policy_url: String? = null,
        val purchase_policy_url: String? = null,
        val sort: Int,
        val status: Int,
        val updated_at: String,
        val sale: Int
):Serializable
