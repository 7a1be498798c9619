package app.res

import com.talrivo.R

/**
 * The sticker view's styleable: index 0 border alpha, 1 border colour, 2 bring-to-front on
 * select, 3 show border, 4 show icons (sorted by name, as aapt sorts a declare-styleable).
 */
object StickerStyleable {
    /**
     * TypedArray indices follow this array's order, so the order must match the indices listed
     * above.
     */
    @JvmField
    val STICKER_VIEW = intArrayOf(
        R.attr.borderAlpha, R.attr.borderColor, R.attr.bringToFrontCurrentSticker,
        R.attr.showBorder, R.attr.showIcons
    )
}
