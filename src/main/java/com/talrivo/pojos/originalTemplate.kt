/*
 * Serializable value of height, size and width; being a data class gives value equality and copy.
 */
package com.talrivo.pojos

import java.io.Serializable

data class originalTemplate(val height: Int, val size: Int, val width: Int)  : Serializable
