package com.norveto.ke.fasterlookuptable

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.renderscript.Allocation
import androidx.renderscript.RenderScript

import lookup.table.filter.script.LutScript

class FasterLut {
    fun applyLookupTable(src: Bitmap, resId: Int, context: Context): Bitmap {
        // The table is decoded unscaled so its pixel width matches the value passed to
        // setTableWidth; density scaling would change the width.
        val lookupTableBitmap = BitmapFactory.decodeResource(context.resources, resId, unScaleOption) // inScaled = false
        val dstBitmap = Bitmap.createBitmap(src.width, src.height, src.config)
        val rsScript = RenderScript.create(context)
        val allocation = Allocation.createFromBitmap(rsScript, lookupTableBitmap)
        val inAlloc = Allocation.createFromBitmap(rsScript, src)
        val outAlloc = Allocation.createFromBitmap(rsScript, dstBitmap)
        val filter = LutScript(rsScript)

        filter.setTable(allocation)
        filter.setTableWidth(lookupTableBitmap.width)
        filter.process(inAlloc, outAlloc)

        outAlloc.copyTo(dstBitmap)
        // The output was already copied into dstBitmap, so the context can be torn down before
        // returning.
        rsScript.destroy()
        return dstBitmap
    }

    val unScaleOption by lazy { BitmapFactory.Options().apply {
        inScaled = false
    } }


}
