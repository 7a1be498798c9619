/*
 * Mutable serializable model for one content element, holding its position, size, text style,
 * colors, image, border and shadow settings as plain fields. Several numeric-looking settings,
 * such as fw, fh, frm and bg, are stored as Strings that default to "0".
 */
package com.talrivo.pojos

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class ContentItem : Serializable {
    var agl = 0f
    var flp = 0.0
    var x = 0.0
    var y = 0.0
    var add = 1
    var t: String = ""
    var type: String = ""
    var fw = "0"
    var fh = "0"
    var frm: String = "0"
    var txt: String = ""
    var tc = ""
    var textFormat: String = ""
    var font: String = ""
    var fn: String = "0"
    var clk: String = "0"
    var w = 0.0
    var h = 0.0
    var bg: String = "0"
    var aln: String = ""
    var caps: String = ""
    var rad = 0.0
    var lh = 0.0
    var ls = 0.0
    var strw = 0.0
    var strr = 0.0
    var bgc:String = "121212"
    var strc = "121212"
    var shp:String = ""
    var colorName = ""
    var clr: String = ""
    var colorCode = -1
    var filterName = ""
    var filter = 0
    var mask = 0
    var img: String = ""
    var scale = 0f
    var isImage = 0
    var isLogo = 0
    var view: String = ""
    var viewAlpha = 1.0f
    var drawBorder = 0
    /**
     * bi is the only nullable field, and every other field starts with a non-null default.
     */
    var bi: String? = null
    var gradientResourceName:String = ""
    var tintColorName: String = ""
    var tintAlpha = 0.5f
    var isGradient = 0
    var flipX = -1
    var flipY = -1
    var borderColor: String = "#000000"
    /**
     * 0XFF equals 255, and shadowAlpha starts at the same value.
     */
    var borderAlpha = 0XFF
    var borderPosition = -2
    var borderSize = 50f
    var shadowRadius = 10f
    var shadowDX = 2f
    var shadowDY = 2f
    var shadowColorName: String = "#000000"
    var shadowAlpha = 0XFF
    var shadowEnabled = 0

    /**
     * Gson maps this field to the JSON key "in", which is a Kotlin keyword and cannot be used as a
     * plain property name.
     */
    @SerializedName("in")
    var inType:String = ""
    var picture: String = ""


    constructor()

}
