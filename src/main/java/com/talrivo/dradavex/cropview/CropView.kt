/*
 * Shows one bitmap scaled into the view with a crop frame on it, turns drags into changes of that
 * frame, and maps the frame back to bitmap pixels on request. setBitmap and onSizeChanged both run
 * fitImage, which rebuilds imageMatrix and imageRect and resets cropRect to the whole image.
 * onTouchEvent picks a corner, an edge or a move on ACTION_DOWN and applies it on each
 * ACTION_MOVE, clamping to imageRect and to minSize from the opposite edge. onDraw and
 * getCroppedData both read these same three fields.
 */
package com.talrivo.dradavex.cropview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.talrivo.dradavex.util.model.AnimatableRectF
import com.talrivo.dradavex.util.model.Corner
import com.talrivo.dradavex.util.model.Edge
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Shows a bitmap fitted into the view with a crop rectangle over it. The rectangle's corners and
 * edges can be dragged and the rectangle moved; it never leaves the image. getCroppedData() cuts
 * the rectangle out of the original bitmap.
 */
class CropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * While null, nothing is drawn, touches are not consumed and getCroppedData returns null.
     */
    private var bitmap: Bitmap? = null
    /**
     * Maps bitmap pixels to view coordinates (scale, then translate); getCroppedData uses its
     * inverse.
     */
    private val imageMatrix = Matrix()
    private val imageRect = RectF()
    /**
     * In view coordinates, not bitmap pixels.
     */
    private val cropRect = AnimatableRectF()

    private val density = resources.displayMetrics.density
    /**
     * Hit radius around the frame's lines and the smallest frame side; at density 2 these are 48
     * px and 96 px.
     */
    private val touchSlop = 24 * density
    private val minSize = 48 * density

    /**
     * Drag state: set on ACTION_DOWN, cleared on ACTION_UP or ACTION_CANCEL; lastX and lastY hold
     * the previous touch point for move deltas.
     */
    private var touchCorner = Corner.NONE
    private var touchEdge = Edge.NONE
    private var moving = false
    private var lastX = 0f
    private var lastY = 0f

    private val dimPaint = Paint().apply { color = Color.argb(150, 0, 0, 0) }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(140, 255, 255, 255)
        strokeWidth = density
    }
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    /**
     * Reused on every draw instead of allocating a new path.
     */
    private val dimPath = Path()

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        fitImage()
        invalidate()
    }

    /**
     * fitImage returns early while the view has no size, so the fit happens here once the view is
     * laid out; each resize also resets the crop to the whole image.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitImage()
    }

    /** Fits the bitmap inside the view (with a margin for the handles) and selects all of it. */
    private fun fitImage() {
        val b = bitmap ?: return
        if (width == 0 || height == 0) return
        val margin = 16 * density
        val availW = width - 2 * margin
        val availH = height - 2 * margin
        // Example at density 1: a 1000x800 view leaves 968x768; a 2000x1000 bitmap gives scale
        // min(0.484, 0.768) = 0.484, size 968x484, dx = 16, dy = 158, so imageRect becomes (16,
        // 158, 984, 642).
        val scale = min(availW / b.width, availH / b.height)
        val dx = (width - b.width * scale) / 2f
        val dy = (height - b.height * scale) / 2f
        imageMatrix.setScale(scale, scale)
        imageMatrix.postTranslate(dx, dy)
        imageRect.set(0f, 0f, b.width.toFloat(), b.height.toFloat())
        imageMatrix.mapRect(imageRect)
        cropRect.set(imageRect)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val b = bitmap ?: return
        canvas.drawBitmap(b, imageMatrix, bitmapPaint)
        dimPath.reset()
        // With EVEN_ODD the area inside both rectangles is a hole, so only the image outside the
        // frame is dimmed.
        dimPath.fillType = Path.FillType.EVEN_ODD
        dimPath.addRect(imageRect, Path.Direction.CW)
        dimPath.addRect(cropRect, Path.Direction.CW)
        canvas.drawPath(dimPath, dimPaint)
        // Rule-of-thirds grid: two vertical and two horizontal lines inside the frame.
        val thirdW = cropRect.width() / 3f
        val thirdH = cropRect.height() / 3f
        for (i in 1..2) {
            canvas.drawLine(cropRect.left + thirdW * i, cropRect.top, cropRect.left + thirdW * i, cropRect.bottom, gridPaint)
            canvas.drawLine(cropRect.left, cropRect.top + thirdH * i, cropRect.right, cropRect.top + thirdH * i, gridPaint)
        }
        canvas.drawRect(cropRect, framePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (bitmap == null) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Corners are tested first because a corner zone also passes the edge test; a
                // touch outside the frame and away from its lines starts nothing, so later moves
                // change nothing.
                touchCorner = findCorner(event.x, event.y)
                touchEdge = if (touchCorner == Corner.NONE) findEdge(event.x, event.y) else Edge.NONE
                moving = touchCorner == Corner.NONE && touchEdge == Edge.NONE && cropRect.contains(event.x, event.y)
                lastX = event.x
                lastY = event.y
                // Keeps a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - lastX
                val dy = event.y - lastY
                lastX = event.x
                lastY = event.y
                when {
                    // Corner and edge drags follow the absolute touch point; a whole-frame move
                    // uses the delta from the previous event.
                    touchCorner != Corner.NONE -> moveCorner(touchCorner, event.x, event.y)
                    touchEdge != Edge.NONE -> moveEdge(touchEdge, event.x, event.y)
                    moving -> moveRect(dx, dy)
                }
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchCorner = Corner.NONE
                touchEdge = Edge.NONE
                moving = false
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun near(a: Float, b: Float) = abs(a - b) <= touchSlop

    /**
     * When the frame is narrower than twice touchSlop, both sides count as near; the earlier
     * branch wins, so TOP_LEFT beats TOP_RIGHT here and LEFT beats RIGHT in findEdge.
     */
    private fun findCorner(x: Float, y: Float): Corner = when {
        near(x, cropRect.left) && near(y, cropRect.top) -> Corner.TOP_LEFT
        near(x, cropRect.right) && near(y, cropRect.top) -> Corner.TOP_RIGHT
        near(x, cropRect.left) && near(y, cropRect.bottom) -> Corner.BOTTOM_LEFT
        near(x, cropRect.right) && near(y, cropRect.bottom) -> Corner.BOTTOM_RIGHT
        else -> Corner.NONE
    }

    private fun findEdge(x: Float, y: Float): Edge = when {
        near(x, cropRect.left) && y in cropRect.top..cropRect.bottom -> Edge.LEFT
        near(x, cropRect.right) && y in cropRect.top..cropRect.bottom -> Edge.RIGHT
        near(y, cropRect.top) && x in cropRect.left..cropRect.right -> Edge.TOP
        near(y, cropRect.bottom) && x in cropRect.left..cropRect.right -> Edge.BOTTOM
        else -> Edge.NONE
    }

    private fun moveCorner(corner: Corner, x: Float, y: Float) {
        when (corner) {
            // A corner is two independent edge moves, each clamped on its own.
            Corner.TOP_LEFT -> { moveEdge(Edge.LEFT, x, y); moveEdge(Edge.TOP, x, y) }
            Corner.TOP_RIGHT -> { moveEdge(Edge.RIGHT, x, y); moveEdge(Edge.TOP, x, y) }
            Corner.BOTTOM_LEFT -> { moveEdge(Edge.LEFT, x, y); moveEdge(Edge.BOTTOM, x, y) }
            Corner.BOTTOM_RIGHT -> { moveEdge(Edge.RIGHT, x, y); moveEdge(Edge.BOTTOM, x, y) }
            Corner.NONE -> {}
        }
    }

    private fun moveEdge(edge: Edge, x: Float, y: Float) {
        when (edge) {
            // Example: imageRect.left 16, cropRect.right 300, minSize 48: x = 5 gives 16, x = 280
            // gives 252.
            Edge.LEFT -> cropRect.setLeft(min(max(x, imageRect.left), cropRect.right - minSize))
            Edge.RIGHT -> cropRect.setRight(max(min(x, imageRect.right), cropRect.left + minSize))
            Edge.TOP -> cropRect.setTop(min(max(y, imageRect.top), cropRect.bottom - minSize))
            Edge.BOTTOM -> cropRect.setBottom(max(min(y, imageRect.bottom), cropRect.top + minSize))
            Edge.NONE -> {}
        }
    }

    private fun moveRect(dx: Float, dy: Float) {
        // The delta is clamped so the frame stops flush with the image and keeps its size: with
        // crop left 20 and image left 16, dx = -10 becomes -4.
        val ox = min(max(dx, imageRect.left - cropRect.left), imageRect.right - cropRect.right)
        val oy = min(max(dy, imageRect.top - cropRect.top), imageRect.bottom - cropRect.bottom)
        cropRect.offset(ox, oy)
    }

    /**
     * The part of the original bitmap under the crop rectangle, at the bitmap's own resolution;
     * null when no bitmap is set.
     */
    fun getCroppedData(): Bitmap? {
        val b = bitmap ?: return null
        val inverse = Matrix()
        // Inverting imageMatrix takes the frame from view coordinates back to bitmap pixels; in
        // the example above (16, 158, 984, 642) becomes (0, 0, 2000, 1000).
        imageMatrix.invert(inverse)
        val r = RectF(cropRect)
        inverse.mapRect(r)
        // Rounding and coerceIn keep the region inside the bitmap and at least one pixel wide and
        // tall, whatever float error the inverse mapping leaves.
        val left = r.left.roundToInt().coerceIn(0, b.width - 1)
        val top = r.top.roundToInt().coerceIn(0, b.height - 1)
        val right = r.right.roundToInt().coerceIn(left + 1, b.width)
        val bottom = r.bottom.roundToInt().coerceIn(top + 1, b.height)
        return Bitmap.createBitmap(b, left, top, right - left, bottom - top)
    }
}
