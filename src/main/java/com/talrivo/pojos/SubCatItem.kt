/*
 * Serializable list of DataBean with status and count, with no value equality because it is a
 * plain class.
 */
package com.talrivo.pojos

import java.io.Serializable

class SubCatItem(val data: ArrayList<DataBean>, val status: Boolean, val count: Int):Serializable
