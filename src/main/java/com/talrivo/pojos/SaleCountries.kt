/*
 * Immutable serializable country entry holding an id, name and code, compared by value.
 */
package com.talrivo.pojos

import java.io.Serializable

data class SaleCountries(val id:Int,val name:String,val code:String):Serializable
