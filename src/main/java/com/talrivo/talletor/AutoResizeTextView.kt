/*
 * Picks a font size by binary search so the text fits in the area inside the compound paddings.
 * Most setters store their new value and then call resizeText, which measures the free width and
 * height and asks the companion search for a size between minTextSize and textSize. It then
 * applies the result in pixels. An optional SparseIntArray keyed by text length can cache found
 * sizes. The cache is cleared when the view size, base size or typeface changes. Index-based
 * properties map small integers to letter spacing, gravity and line-spacing multipliers.
 */
package com.talrivo.talletor

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.util.SparseIntArray
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.talletor.TextFitMeasurer

/**
 * Text view that auto adjusts text size to fit within the view.
 */
class AutoResizeTextView : AppCompatTextView {
    private val availableBounds = RectF()
    private val tempBounds = RectF()
    private var availableWidth = 0
    private var lineSpacingMultiplier = 1.0f

    private var mLineSpacingAdd = 0.0f
    private var maxLines = 0

    private var minTextSize = 20f
    /**
     * Upper bound of the search in pixels; resizing never raises the shown size above it.
     */
    private var textSize: Float
    private var textPaint: TextPaint?
    var mInitiallized = false
    private var useLengthCache = false
    /**
     * Maps text length to a found size; a stored or missing 0 reads as "not cached", because
     * SparseIntArray.get returns 0 for absent keys.
     */
    private var sizeCache: SparseIntArray?
    private var typeface: Typeface? = null
    var fontName = ""
    private var textColor = Color.BLACK

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        sizeCache = SparseIntArray()
        val newPaint = TextPaint(paint)
        textPaint = newPaint
        typeface?.let {
            newPaint.typeface = it
        }
        textSize = getTextSize()
        // -1 is the value also used by setSingleLine(false) when no line cap is set.
        if (maxLines == 0) {
            // no value was assigned during construction
            maxLines = -1
        }
        mInitiallized = true
    }

    /*
     * Resize the font so the text fits in the space left inside the
     * compound paddings.
     */
    fun resizeText() {
        if (!mInitiallized) {
            // Fields used below are not set up until the constructor has finished.
            return
        }
        val minTextSize = this.minTextSize.toInt()
        // Height left for text; unlike the width it is not clamped, so it can be negative when
        // paddings exceed the measured height.
        val editTextHeight = measuredHeight - compoundPaddingBottom - compoundPaddingTop
        // Width is recomputed from measuredWidth on every call, so a call before the first measure
        // pass searches against zero width.
        availableWidth = measuredWidth - compoundPaddingLeft - compoundPaddingRight
        if (availableWidth < 0) {
            availableWidth = 0
        }
        // Left and top stay 0, so right and bottom are the usable width and height.
        availableBounds.right = availableWidth.toFloat()
        availableBounds.bottom = editTextHeight.toFloat()
        val size = if (!useLengthCache) {
            // textSize is truncated, so 40.7f gives the range [20, 40) and at most 39.
            SizeSearch.search(minTextSize, textSize.toInt(), fitMeasurer, availableBounds)
        } else {
            // Sizes are cached per text length.
            val length = text.toString().length
            var cachedSize = sizeCache!!.get(length)
            if (cachedSize == 0) {
                cachedSize = SizeSearch.search(minTextSize, textSize.toInt(), fitMeasurer, availableBounds)
                sizeCache!!.put(length, cachedSize)
            }
            cachedSize
        }
        // Calls the superclass directly, because the override of setTextSize(unit, size) would
        // replace textSize, the search's upper bound, with the fitted size.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }

    /**
     * Reset cached sizes and, if the text view size changed, resize the text.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Cached sizes depend on the bounds, so they are dropped on every size callback, even when
        // the size is unchanged.
        sizeCache!!.clear()
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) {
            updateTextSize()
        }
    }

    /**
     * Resize the text whenever it changes.
     */
    override fun onTextChanged(text: CharSequence, start: Int, before: Int, after: Int) {
        super.onTextChanged(text, start, before, after)
        updateTextSize()
    }

    /**
     * Set the lower text size limit and resize the text.
     *
     * @param minTextSize
     */
    fun setMinTextSize(minTextSize: Float) {
        this.minTextSize = minTextSize
        updateTextSize()
    }

    override fun setSingleLine() {
        super.setSingleLine()
        maxLines = 1
        updateTextSize()
    }

    override fun setLines(lines: Int) {
        super.setLines(lines)
        maxLines = lines
        updateTextSize()
    }

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        super.setText(text, type)
        text.toString()
        resizeText()
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        textColor = color
    }

    /**
     * The raw value becomes the new upper bound without unit conversion; old cached sizes were
     * found for the old bound, hence the clear.
     */
    override fun setTextSize(size: Float) {
        textSize = size
        sizeCache!!.clear()
        text.toString()
        resizeText()
    }

    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(tf)
        typeface = tf
        // Before the constructor body runs, textPaint and sizeCache are not yet assigned, so only
        // the superclass typeface and the field are set.
        if (mInitiallized) {
            textPaint!!.typeface = tf
            sizeCache!!.clear()
            updateTextSize()
        }
    }

    override fun setMaxLines(maxLines: Int) {
        super.setMaxLines(maxLines)
        this.maxLines = maxLines
        updateTextSize()
    }

    override fun setSingleLine(singleLine: Boolean) {
        super.setSingleLine(singleLine)
        maxLines = if (singleLine) 1 else -1
        updateTextSize()
    }

    override fun setTextSize(unit: Int, size: Float) {
        // Falls back to system resources when no context is available.
        val res = if (context == null) Resources.getSystem() else context.resources
        // For example, COMPLEX_UNIT_SP with 16f at a scaled density of 2 stores 32 px as the
        // bound.
        textSize = TypedValue.applyDimension(unit, size, res.displayMetrics)
        sizeCache!!.clear()
        text.toString()
        resizeText()
    }

    override fun setLineSpacing(add: Float, mult: Float) {
        super.setLineSpacing(add, mult)
        lineSpacingMultiplier = mult
        mLineSpacingAdd = add
    }

    override fun getMaxLines(): Int {
        return maxLines
    }

    fun getmTextColor(): Int {
        return textColor
    }

    var latterSpacing = 0
        set(latterSpacing) {
            field = latterSpacing
            // Stored as an integer and divided by 20 into ems, so 4 gives 0.2 em.
            letterSpacing = latterSpacing.toFloat() / 20
            invalidate()
        }
    var textGravityIndex = 1
        set(gravity_index) {
            field = gravity_index
            // Values other than 0, 1 and 2 store the index but leave gravity unchanged.
            when (gravity_index) {
                0 -> gravity = Gravity.START or Gravity.CENTER_VERTICAL
                1 -> gravity = Gravity.CENTER
                2 -> gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
        }
    var lineSpacing = 0
        set(spacing_index) {
            field = spacing_index
            // Index n maps to a multiplier of 1.0 + 0.1n. Unlisted indexes fall back to 1.0.
            when (spacing_index) {
                0 -> setLineSpacing(0f, 1.0f)
                1 -> setLineSpacing(0f, 1.1f)
                2 -> setLineSpacing(0f, 1.2f)
                3 -> setLineSpacing(0f, 1.3f)
                4 -> setLineSpacing(0f, 1.4f)
                5 -> setLineSpacing(0f, 1.5f)
                6 -> setLineSpacing(0f, 1.6f)
                7 -> setLineSpacing(0f, 1.7f)
                8 -> setLineSpacing(0f, 1.8f)
                9 -> setLineSpacing(0f, 1.9f)
                10 -> setLineSpacing(0f, 2.0f)

                -1 -> setLineSpacing(0f, 0.9f)
                -3 -> setLineSpacing(0f, 0.8f)
                -4 -> setLineSpacing(0f, 0.7f)
                -5 -> setLineSpacing(0f, 0.6f)
                -6 -> setLineSpacing(0f, 0.5f)
                -7 -> setLineSpacing(0f, 0.4f)
                -8 -> setLineSpacing(0f, 0.3f)
                -9 -> setLineSpacing(0f, 0.2f)
                -10 -> setLineSpacing(0f, 0.1f)
                else -> setLineSpacing(0f, 1.0f)
            }
            invalidate()
        }

    interface SizeMeasurer

    /**
     * search casts its measurer to TextFitMeasurer, so only this type can be passed there.
     */
    private val fitMeasurer: TextFitMeasurer = TextFitMeasurer(this)
    /** Turns the per-length size cache on or off (off for text that is edited often). */
    fun setEnableSizeCache(enable: Boolean) {
        useLengthCache = enable
        // Stale sizes from an earlier enabled period are dropped either way.
        sizeCache?.clear()
        resizeText()
    }

    fun refresh() = resizeText()

    fun updateTextSize() {
        text.toString()
        resizeText()
    }

    fun setTextSize2(mtc : Float) {
        // Goes through the one-argument override, so mtc is stored as the raw pixel bound.
        setTextSize(mtc)
    }

    companion object SizeSearch {
        /**
         * Binary search for the largest size in [start, end) that fits.
         * The measurer returns < 0 when the text is too small, 0 when it has
         * the needed size and > 0 when it is too big.
         */
        fun search(start: Int, end: Int, measurer: SizeMeasurer, availableSpace: RectF): Int {
            // Returned when no probe fits exactly. It ends as the old lo after the last too-small
            // probe or as mid - 1 after the last too-big one.
            var lastBest = start
            var lo = start
            var hi = end - 1
            while (lo <= hi) {
                // Unsigned shift keeps the midpoint correct even if lo + hi overflows Int. Example
                // with [20, 40): probe 29 too small, then probe 34 too big, then probe 31 fits,
                // returning 31.
                val mid = (lo + hi) ushr 1
                val result = (measurer as TextFitMeasurer).testSize(mid, availableSpace)
                if (result < 0) {
                    lastBest = lo
                    lo = mid + 1
                } else if (result > 0) {
                    hi = mid - 1
                    lastBest = hi
                } else {
                    // An exact fit ends the search at once.
                    return mid
                }
            }
            return lastBest
        }
    }

}
