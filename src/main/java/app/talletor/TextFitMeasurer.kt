package app.talletor

import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.talrivo.talletor.AutoResizeTextView

/**
 * Tells AutoResizeTextView's size search whether its text at a given size fits the free space:
 * below 0 when it fits (try larger), above 0 when it is too big. The text is laid out with the
 * view's width, line spacing and line limit.
 */
class TextFitMeasurer(private val view: AutoResizeTextView) : AutoResizeTextView.SizeMeasurer {
    private val bounds = RectF()

    /**
     * Gives -1 when the text fits and 1 when it does not. The bounds are moved to 0,0, so only
     * availableSpace's right and bottom edges limit the fit.
     */
    fun testSize(suggestedSize: Int, availableSpace: RectF): Int {
        // A copy, so trying a size does not change the view's own paint.
        val paint = TextPaint(view.paint)
        paint.textSize = suggestedSize.toFloat()
        val text = view.text.toString()
        val maxLines = view.maxLines
        // StaticLayout rejects a negative width, so it is clamped to 0.
        val width = availableSpace.right.toInt().coerceAtLeast(0)
        // A single line is as tall as one line's spacing and as wide as the whole unwrapped text.
        if (maxLines == 1) {
            bounds.bottom = paint.fontSpacing
            bounds.right = paint.measureText(text)
        } else {
            @Suppress("DEPRECATION")
            val layout = StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                view.lineSpacingMultiplier, view.lineSpacingExtra, true)
            // -1 means no line limit. Needing more lines than allowed counts as too big, whatever
            // the height.
            if (maxLines != -1 && layout.lineCount > maxLines) {
                return 1
            }
            bounds.bottom = layout.height.toFloat()
            // The widest line is used, not the layout's width, because the layout is always as
            // wide as the width it was given.
            var widest = -1f
            for (i in 0 until layout.lineCount) {
                if (layout.getLineWidth(i) > widest) widest = layout.getLineWidth(i)
            }
            bounds.right = widest
        }
        bounds.offsetTo(0f, 0f)
        return if (availableSpace.contains(bounds)) -1 else 1
    }
}
