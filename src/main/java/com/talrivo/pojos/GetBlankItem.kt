/*
 * Builds two preset blank FrameItem instances from scratch on each call, each holding a two-entry
 * ContentItem list: an "f1" entry followed by a "bg" entry. The two builders differ only in prv,
 * templateName and the first entry's fh string, "1.0" versus "1.25". Each call returns a new
 * object, so a caller can change the result without affecting later calls.
 */
package com.talrivo.pojos

import java.io.Serializable
import java.util.ArrayList

object GetBlankItem : Serializable {
    fun getBlankItem1(): FrameItem {
        val blankItem1 = FrameItem()
        blankItem1.prv = "prev_blank_1"
        blankItem1.templateName = "blank_1"
        blankItem1.blank = 1
        blankItem1.im = 0
        val contentItemsBlank1: ArrayList<ContentItem> = ArrayList()
        val contentItemBlank1 = ContentItem()
        contentItemBlank1.t = "f1"
        contentItemBlank1.clk = "0"
        contentItemBlank1.fw = "1.0"
        contentItemBlank1.fh = "1.0"
        contentItemBlank1.bi = "ffffff"
        contentItemBlank1.txt = "0"
        // Entries keep insertion order, so index 0 is "f1" and index 1 is "bg".
        contentItemsBlank1.add(contentItemBlank1)
        val contentItemBlank2 = ContentItem()
        contentItemBlank2.t = "bg"
        contentItemBlank2.bg = "ECEDEF"
        contentItemBlank2.clk = "1"
        contentItemBlank2.w = 1.0
        contentItemBlank2.h = 1.0
        contentItemBlank2.x = 0.0
        contentItemBlank2.y = 0.0
        contentItemsBlank1.add(contentItemBlank2)
        // Replaces the empty list created by FrameItem's init block; serverId, width, height and
        // hexColors keep their init defaults.
        blankItem1.data = contentItemsBlank1
        return blankItem1
    }

    fun getBlankItem2(): FrameItem {
        val blankItem2 = FrameItem()
        blankItem2.prv = "prev_blank_2"
        blankItem2.templateName = "blank_2"
        blankItem2.blank = 1
        blankItem2.im = 0
        val contentItemsBlank2: ArrayList<ContentItem> = ArrayList()
        val contentItemBlank2 = ContentItem()
        contentItemBlank2.t = "f1"
        contentItemBlank2.clk = "0"
        contentItemBlank2.fw = "1.0"
        contentItemBlank2.fh ="1.25"
        contentItemBlank2.bi ="ffffff"
        contentItemBlank2.txt ="0"
        contentItemsBlank2.add(contentItemBlank2)
        val contentItemBlank3 = ContentItem()
        contentItemBlank3.t = "bg"
        contentItemBlank3.bg = "ECEDEF"
        contentItemBlank3.clk = "1"
        contentItemBlank3.w = 1.0
        contentItemBlank3.h = 1.0
        contentItemBlank3.x = 0.0
        contentItemBlank3.y = 0.0
        contentItemsBlank2.add(contentItemBlank3)
        blankItem2.data = contentItemsBlank2
        return blankItem2
    }
}
