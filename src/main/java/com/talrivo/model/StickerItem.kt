/*
 * Serializable holder for a list of DataBean entries plus a count, server time and status flag.
 */
package com.talrivo.model

import com.talrivo.pojos.DataBean
import java.io.Serializable

data class StickerItem(
    val data: ArrayList<DataBean>,
    val count: Int,
    val server_time: Long,
    val status: Boolean
) : Serializable
