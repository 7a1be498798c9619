package com.talrivo.views.sticker

import app.sticker.TextSticker

import android.graphics.drawable.Drawable

/**
 * A sticker that draws a Drawable (a picked sticker image, or a copy of one); all the tint, mask,
 * overlay and border state is TextSticker's.
 */
open class DrawableSticker(drawable: Drawable?) : TextSticker(drawable, false, System.currentTimeMillis()) {
    var tintAlpha = 0.5f
    var tintColorName = ""

    // 1 while the sticker is flipped horizontally (the flip button shows it as selected)
    val markedForError: Int
        get() = if (flipX) 1 else 0

    val isBitmapApplied: Boolean
        get() = bitmapApplied

    /** Tints with the named colour (its hex text); the colour itself is tintColor. */
    fun applyTintColorName(name: String) {
        tintColorName = name
        // Both names are set before refresh, so the redraw uses the new one.
        tintHex = name
        refresh()
    }

    /** Redraws the tint from tintColor, or clears it when no tint is set. */
    fun refresh() {
        applyTint(tintColor)
    }
}
