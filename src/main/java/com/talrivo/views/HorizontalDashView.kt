/*
 * Draws a dashed 2dp line in the verticalLine color from the view's top-left corner along its
 * longer side. The paint, path and dash effect are built once in init and reused on every draw.
 */
package com.talrivo.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.talrivo.R

class HorizontalDashView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val paint: Paint
    private val path: Path
    private val dashPath: DashPathEffect
    /**
     * Declared before init, so the density is already set when the stroke width is computed.
     */
    private val scale: Float = context.resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.pathEffect = dashPath
        val height = measuredHeight
        val width = measuredWidth
        // Clearing the path stops segments from earlier draws being drawn again.
        path.reset()
        // Orientation follows shape: a 300x4 view draws along the top edge, a 4x300 view draws
        // down the left edge, and a square view draws horizontally.
        if (height <= width) {
            path.moveTo(0f, 0f)
            path.lineTo(width.toFloat(), 0f)
            canvas.drawPath(path, paint)
        } else {
            path.moveTo(0f, 0f)
            path.lineTo(0f, height.toFloat())
            canvas.drawPath(path, paint)
        }
    }

    init {
        paint = Paint()
        paint.style = Paint.Style.STROKE
        // Converts 2dp to pixels, so the stroke is 6px at density 3.
        paint.strokeWidth = 2 * scale
        paint.color = context.resources.getColor(R.color.verticalLine)
        path = Path()
        // The intervals are 8px on and 4px off, and they are not scaled by density.
        dashPath = DashPathEffect(floatArrayOf(8f, 4f, 8f, 4f), 0f)
    }
}
