/*
 * Loads a lookup-table image from a resource and has LutScript process the source into a new
 * bitmap of the same size and config, which is returned.
 */
package com.norveto.ke.fasterlookuptable

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import lookup.table.filter.script.LutScript

class FasterLut {
    fun applyLookupTable(src: Bitmap, resId: Int, context: Context): Bitmap {
        val lookupTableBitmap = BitmapFactory.decodeResource(context.resources, resId, unScaleOption) // inScaled = false
        val dstBitmap = Bitmap.createBitmap(src.width, src.height, src.config)
        val filter = LutScript()

        filter.setTable(lookupTableBitmap)
        filter.setTableWidth(lookupTableBitmap.width)
        filter.process(src, dstBitmap)

        return dstBitmap
    }

    /**
     * With density scaling off, the table keeps its stored pixel size, so the width passed to
     * LutScript matches it.
     */
    val unScaleOption by lazy { BitmapFactory.Options().apply {
        inScaled = false
    } }


}
