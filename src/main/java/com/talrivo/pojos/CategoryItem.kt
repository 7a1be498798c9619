/*
 * Serializable data class holding a count, a list of Data, a server time and a status flag.
 */
package com.talrivo.pojos

import java.io.Serializable

data class CategoryItem(
    val count: Int,
    val data: ArrayList<Data> = ArrayList(),
    val server_time: Long,
    val status: Boolean
): Serializable
