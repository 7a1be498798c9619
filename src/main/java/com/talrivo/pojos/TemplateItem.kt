/*
 * Immutable serializable record of a count, a Data list, two Long values and a status flag; each
 * instance gets its own new list by default.
 */
package com.talrivo.pojos

import java.io.Serializable
import java.util.ArrayList

data class TemplateItem(
    val count: Int,
    val data: ArrayList<Data> = ArrayList(),
    val date: Long,
    val server_time: Long,
    val status: Boolean
): Serializable
