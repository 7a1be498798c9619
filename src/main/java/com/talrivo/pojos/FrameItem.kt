/*
 * A mutable serializable template record whose init block sets every declared property except
 * isEdit, which has its own initializer; data and hexColors start as empty lists.
 */
package com.talrivo.pojos

import java.io.Serializable
import java.util.ArrayList

class FrameItem : Serializable {
    var serverId: String
    var blank: Int
    var templateName: String
    var templateImage: String
    var im: Int
    var width: Int
    var prv: String
    var height: Int

    var isEdit = 0
    var data: ArrayList<ContentItem>
    var hexColors: ArrayList<String>

    init {
        serverId = ""
        blank = 0
        im = 0
        templateName = ""
        templateImage = ""
        width = 0
        height = 0
        prv = ""
        data = ArrayList()
        hexColors = ArrayList()
    }
}
