/*
 * Serializable height, size and width triple, with data-class value equality and copy.
 */
package com.talrivo.pojos

import java.io.Serializable

data class pxTemplate(val height: Int, val size: Int,val width: Int) : Serializable
