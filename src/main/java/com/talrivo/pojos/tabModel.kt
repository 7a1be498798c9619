/*
 * Mutable serializable tab entry with an id defaulting to -1. As a plain class, it compares by
 * reference.
 */
package com.talrivo.pojos

import java.io.Serializable

class tabModel:Serializable {
    var isSelected:Boolean=false
    var tabName:String=""
    var tabId:Int=-1
}
