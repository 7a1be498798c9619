/*
 * Serializable sale record; every parameter has a default, so it can be built with no arguments.
 */
package com.talrivo.pojos

import java.io.Serializable

/**
 * countries starts as an empty list but may be set to null.
 */
data class Sale(var status:Int=0,var id:Int=0,var name:String="",var start_date:String="",var end_date:String="",
                var home_image:Image?= null,var pro_image:Image?= null,var setting_image:Image?= null,val countries: ArrayList<SaleCountries>? = arrayListOf()):Serializable
