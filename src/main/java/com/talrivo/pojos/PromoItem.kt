/*
 * Serializable read-only holder of a mutable Data list, plus an item count, a Long server_time and
 * a status flag.
 */
package com.talrivo.pojos

import java.io.Serializable
import java.util.ArrayList

data class PromoItem(
        val data: ArrayList<Data>,
        val count: Int,
        val server_time: Long,
        val status: Boolean
) : Serializable
