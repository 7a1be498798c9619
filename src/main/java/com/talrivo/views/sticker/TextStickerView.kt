/*
 * Holds a list of stickers drawn over the layout's children and turns touches into selecting,
 * dragging, two-finger scaling and rotation, and corner-icon actions on one selected sticker.
 * Stickers are drawn in list order, so the last one is topmost, and every hit test walks the list
 * backwards. onTouchEvent first hit-tests the touch to choose between the gesture detector and the
 * event listener; only once the current sticker is marked tapped are events routed to
 * onActionDown, the move handling for currentMode, and onActionUp. The down step records
 * downX/downY, downMatrix, midPoint, startDistance and oldRotation, which later moves and ups
 * read. Selection is mirrored into EditorState.pendingRequest, and the operation listener is told
 * about adds, presses, moves, zoom ends, selections, clicks and deletions.
 */
package com.talrivo.views.sticker

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import app.sticker.CornerIconEvent
import com.talrivo.R
import com.talrivo.pojos.ElementType

import java.util.ArrayList
import java.util.Collections

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt

import app.data.AppConstants
import app.data.EditorState

import app.sticker.DelegatingSticker
import com.talrivo.views.sticker.DrawableSticker
import app.sticker.HitTestGestureListener
import app.sticker.Sticker
import app.sticker.StickerGestureListener

import app.util.BitmapUtils
import app.util.StickerHelper

import app.adapters.BindItemRunnable

import app.res.StickerStyleable

/**
 * The selected sticker must be a DrawableSticker, because the touch and selection paths cast
 * currentSticker to that type to read or set its tapped flag.
 */
class TextStickerView : FrameLayout {
    /**
     * Callbacks fired by this view as stickers are added, pressed, moved, scaled, selected and
     * removed. Only onStickerFlipped has a default body, so an implementer must supply all the
     * others.
     */
    interface OnStickerOperationListener {
        /**
         * Fired from onActionUp for every up while a sticker is current, after tap and click
         * handling.
         */
        fun onStickerUp(sticker: Sticker)

        fun onStickerCancelled(sticker: Sticker)

        /**
         * Fired from removeCurrentSticker after the sticker has left the list.
         */
        fun onStickerDeleted(sticker: Sticker)

        /**
         * Fired on a down that reaches a current sticker, and again from selectSticker.
         */
        fun onStickerDown(sticker: Sticker)

        /**
         * Fired from placeSticker once the sticker has been appended and transformed.
         */
        fun onStickerAdded(sticker: Sticker)

        fun onStickerFocused(sticker: Sticker)

        /**
         * Fired on a secondary pointer up while in two-finger mode 2.
         */
        fun onStickerZoomFinished(sticker: Sticker)

        /**
         * Fired on every drag move, after the translation and any constraint are applied.
         */
        fun onStickerMoved(sticker: Sticker)

        /**
         * Fired from selectSticker, before onStickerClicked.
         */
        fun onStickerSelected(sticker: Sticker)

        /**
         * Fired on up only if the gesture is still a plain drag (mode 1), not a zoom or an icon
         * action.
         */
        fun onStickerDragFinished(sticker: Sticker)

        /**
         * Fired from selectSticker and from onActionUp when two ups fall within minClickDelayTime.
         */
        fun onStickerClicked(sticker: Sticker)

        fun onStickerFlipped(sticker: Sticker) {}
    }

    var mCallbackListener: OnCallbackListener? = null
    /**
     * Receives onStickerTouch when a current sticker's id differs from the pending request, and
     * onStickerSingleTap for taps that do not select a sticker.
     */
    var mEventCallbackListener: OnEventListener? = null

    /**
     * Horizontal guide, made visible during a drag while the sticker centre's y lies within 10 px
     * of the parent's vertical middle. Both guides must be set before a drag, because the move
     * branch dereferences them before applying the translation.
     */
    var mHViewBaseLine: View? = null
    /**
     * Vertical guide, made visible while the sticker centre's x lies within 10 px of the parent's
     * horizontal middle.
     */
    var mVViewBaseLine: View? = null


    val stickerCount: Int
        get() = stickers.size
    /**
     * Uptime of the last down; an up less than minClickDelayTime after it can count as a tap.
     */
    private var downTime: Long = 0
    /**
     * createdAt of the sticker last found by findHandlingSticker. onTouchEvent compares it with
     * EditorState.pendingRequest.
     */
    var stickerId: Long = 0


    /**
     * Rotation of the current sticker when the gesture began; it is the base angle for 45°
     * snapping.
     */
    private var stickerRotation = 0f
    var stopDx = 0f
    var stopDy = 0f
    var tempCurrentX = 0f
    var tempCurrentY = 0f
    var prevDistance = 0f
    /**
     * Angle at gesture start. On a down it is the angle from midPoint to the finger; on a second
     * pointer it is the angle between the two pointers. Zoom mode subtracts it from the current
     * pointer angle.
     */
    var oldRotation = 0f

    // 0 none, 1 drag, 2 zoom with two fingers, 3 icon, 4 selected
    var currentMode = DEFAULT_MODE
    /**
     * Selected sticker, or null when nothing is selected. Its tapped flag decides whether
     * onTouchEvent processes gestures.
     */
    var currentSticker: Sticker? = null
    var showBorder = false
    var showIcons = false
    /**
     * When true, the border and icons are hidden, and touches on a tapped sticker fall through to
     * FrameLayout's handling.
     */
    private var locked = false
    /**
     * When true, each drag step is followed by constrainSticker.
     */
    private var constrained = false
    /**
     * When true, selection moves the sticker to the end of the list, so it is drawn last and
     * hit-tested first.
     */
    internal var bringToFrontOnSelect = false
    var onStickerOperationListener: OnStickerOperationListener? = null
    /**
     * Scaled touch slop from ViewConfiguration. An up within this distance of the down on both
     * axes is treated as a tap.
     */
    private val touchSlop: Int
    /**
     * When set, a tap over a sticker is reported as a single tap instead of selecting it, and the
     * flag is then cleared.
     */
    private var parentTouch = false


    private val borderPaint = Paint()
    /**
     * Layout bounds in parent coordinates, updated only when onLayout reports a change.
     */
    private val viewRect = RectF()
    private val resetMatrix = Matrix()
    /**
     * Copy of the sticker matrix taken at the gesture start. Each move rebuilds tempMatrix from
     * it, so transforms apply to the start state and do not build up over move events.
     */
    internal val downMatrix = Matrix()
    private val tempMatrix = Matrix()
    /**
     * Four corner x,y pairs of the current sticker after mapping into view coordinates, refilled
     * on every draw.
     */
    private val dstPoints = FloatArray(8)
    /**
     * Four corner x,y pairs in sticker space, as filled by getPoints.
     */
    private val srcPoints = FloatArray(8)
    /**
     * Scratch arrays passed to mapCenter and reused across calls, so nothing should hold on to
     * their contents.
     */
    private val tmpPoint = FloatArray(2)
    private val pointBuffer = PointF()

    private val pointArray = FloatArray(2)

    /**
     * Pivot for scaling and rotation. A down sets it through mapCenter, or to (0,0) with no
     * selection; a second pointer replaces it with the sticker's center.
     */
    internal var midPoint = PointF()
    /**
     * View-local position of the latest down. findCurrentIconTouched and findHandlingSticker read
     * it too.
     */
    internal var downX = 0f
    internal var downY = 0f
    /**
     * Distance at gesture start. Zoom scales by newDistance / startDistance, so fingers moving
     * from 100 px to 150 px apart give a scale of 1.5.
     */
    private var startDistance = 0f

    /**
     * Draw order: index 0 is drawn first, at the bottom.
     */
    internal val stickers: ArrayList<Sticker> = ArrayList()
    /**
     * Corner icons drawn around the selection. setIcons refills this same list, so the icons
     * getter reflects each change.
     */
    var mIcons: MutableList<DelegatingSticker> = ArrayList(4)
    val icons: List<DelegatingSticker>
        get() = mIcons
    /**
     * Time of the previous up. A new up within minClickDelayTime of it reports onStickerClicked.
     */
    private var lastClickTime: Long = 0
    /**
     * Milliseconds used both for the press-length tap test and for the gap between two ups.
     */
    var minClickDelayTime = 200
    /**
     * Set only if the bitmap setup in the constructor completes; otherwise it stays null, and
     * onTouchEvent skips it.
     */
    private var gestureDetector: GestureDetector? = null
    private var iconBitmap: Bitmap? = null

    /**
     * Reads styled attributes inside try/finally, so the TypedArray is recycled even if reading or
     * icon setup throws. Then it prepares the icon bitmap and the gesture detector.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        GestureDetector(context, HitTestGestureListener(this))
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        var a: TypedArray? = null
        try {
            // Attributes are read by position within StickerStyleable.STICKER_VIEW, so the indices
            // below must follow that array's order.
            a = context.obtainStyledAttributes(attrs, StickerStyleable.STICKER_VIEW)
            showIcons = a.getBoolean(4, false)
            showBorder = a.getBoolean(3, false)
            bringToFrontOnSelect = a.getBoolean(2, false)
            borderPaint.isAntiAlias = true
            // The border colour defaults to R.color.white, and the alpha defaults to 255, which is
            // fully opaque.
            borderPaint.color = a.getColor(
                1,
                ContextCompat.getColor(context, R.color.white)
            )
            borderPaint.alpha = a.getInteger(0, 255)
            borderPaint.strokeWidth =
                AppConstants.utils.dp(2f)
            initDefaultIcons()
        } finally {
            a?.recycle()
        }
        // Failures here are only printed. Because the detector is created last, any exception
        // leaves gestureDetector null.
        try {
            var bitmap = BitmapFactory.decodeResource(
                context.resources,
                R.drawable.ic_image_default
            )
            // Integer division halves each side, so a 75×75 image becomes 37×37.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width / 2, bitmap.height / 2, false)
            iconBitmap = bitmap
            // Replaces the scaled bitmap with a black silhouette of it; see toCircleBitmap.
            bitmap = toCircleBitmap(iconBitmap)
            iconBitmap = bitmap
            bitmap.width
            iconBitmap!!.height
            gestureDetector = GestureDetector(context, StickerGestureListener(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * If the view has been laid out, the sticker is placed centred at once. Otherwise placement is
     * posted through BindItemRunnable so that it runs once width and height are known. Returns
     * this view for chaining.
     */
    fun addSticker(sticker: Sticker) = apply {
        if (ViewCompat.isLaidOut(this@TextStickerView)) {
            // 1 = centred
            placeSticker(sticker, 1)
        } else {
            post(BindItemRunnable(this@TextStickerView, sticker))
        }
    }

    /**
     * Translates the sticker by a fraction of the free space, then scales it around the view
     * centre to half of the fit ratio. For a 1000×800 view and a 200×100 sticker placed centred,
     * it moves to (400,350), and the ratios 5 and 8 give min 5, so it is scaled by 2.5 about
     * (500,400). This assumes the sticker and its drawable report the same intrinsic size.
     */
    fun placeSticker(sticker: Sticker, position: Int) {
        val width_view = width.toFloat()
        val height_view = height.toFloat()
        val width_sticker = width_view - sticker.intrinsicWidth
        val height_sticker = height_view - sticker.intrinsicHeight
        val new_y_center: Float
        val new_x_center: Float
        // position flags: 2 top, 16 bottom, 4 left, 8 right
        new_y_center = if ((position and 2) > 0) {
            height_sticker / 4f
        } else if ((position and 16) > 0) {
            height_sticker * 0.75f
        } else {
            height_sticker / 2f
        }

        // The left flag wins if both left and right are set. Flags combine, so 2 or 4 places the
        // sticker at the top-left quarter.
        new_x_center = if ((position and 4) > 0) {
            width_sticker / 4f
        } else if ((position and 8) > 0) {
            width_sticker * 0.75f
        } else {
            width_sticker / 2f
        }

        sticker.matrix
            .postTranslate(new_x_center, new_y_center)

        val width_ratio: Float = (width
                / sticker.drawable.intrinsicWidth.toFloat())
        val height_ratio: Float = (height
                / sticker.drawable.intrinsicHeight.toFloat())
        var scaleRatio: Float
        // The smaller ratio keeps the whole drawable inside the view before halving.
        scaleRatio = if (width_ratio > height_ratio) height_ratio else width_ratio

        // The pivot is the view centre, so a centred sticker stays centred while it shrinks or
        // grows.
        sticker.matrix.postScale(
            scaleRatio / 2, scaleRatio / 2, width / 2f, height / 2f
        )
        // Appended, so it is drawn on top and hit first.
        stickers.add(sticker)
        if (onStickerOperationListener != null) {
            onStickerOperationListener!!.onStickerAdded(
                sticker
            )
        }
        invalidate()
    }

    private fun distance(x: Float, y: Float, x2: Float, y2: Float): Float {
        val x_diff = x.toDouble() - x2
        val y_diff = y.toDouble() - y2
        return sqrt((y_diff * y_diff) + (x_diff * x_diff)).toFloat()
    }

    /**
     * Returns 0 when fewer than two pointers are down.
     */
    private fun distance(event: MotionEvent?): Float {
        return if (event == null || event.pointerCount < 2) {
            0f
        } else {
            distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
        }
    }

    /**
     * On every size change, each sticker's transform is discarded, and it is recentred and
     * refitted. The fit uses the shorter view side: in a 600×1000 view, a 300-wide sticker gets
     * 600/300 = 2, halved to 1, so it covers half the view width.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        for (i in 0 until stickerCount) {
            val sticker = stickers[i]
            resetMatrix.reset()
            val width = width.toFloat()
            val height = height.toFloat()
            val width_sticker = sticker.intrinsicWidth.toFloat()
            val height_sticker = sticker.intrinsicHeight.toFloat()
            val scaleRatio = if (width < height) width / width_sticker else height / height_sticker
            resetMatrix.postTranslate((width - width_sticker) / 2, (height - height_sticker) / 2)
            resetMatrix.postScale(scaleRatio / 2f, scaleRatio / 2f, width / 2, height / 2)
            sticker.matrix.reset()
            sticker.setMatrix(resetMatrix)
            invalidate()
        }
    }

    /**
     * Sticker's drawing will be performed in this method.
     */
    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first, so stickers always cover them.
        super.dispatchDraw(canvas)
        for (i in stickers.indices) {
            val sticker = stickers[i]
            sticker.draw(canvas)
        }

        // The border and icons appear only for an unlocked current sticker.
        if (currentSticker != null && !locked && (showBorder || showIcons)) {
            // Corners are taken in sticker space and mapped through the sticker matrix into view
            // coordinates.
            currentSticker!!.getPoints(srcPoints)
            currentSticker!!.mapPoints(dstPoints, srcPoints)
            var x1: Float = dstPoints[0]
            var y1: Float = dstPoints[1]
            var x2: Float = dstPoints[2]
            var y2: Float = dstPoints[3]
            var x3: Float = dstPoints[4]
            var y3: Float = dstPoints[5]
            var x4: Float = dstPoints[6]
            var y4: Float = dstPoints[7]
            if (showBorder) {
                canvas.apply {
                    // The four lines are top (1→2), left (1→3), right (2→4) and bottom (4→3).
                    drawLine(x1, y1, x2, y2, borderPaint)
                    drawLine(x1, y1, x3, y3, borderPaint)
                    drawLine(x2, y2, x4, y4, borderPaint)
                    drawLine(x4, y4, x3, y3, borderPaint)
                }
            }

            if (showIcons) {
                // Icons take the angle of the bottom edge. An unrotated sticker with x3,y3 =
                // (0,100) and x4,y4 = (200,100) gives atan2(0,200) = 0°.
                val rotation = calculateRotation(x4, y4, x3, y3)
                for (i in mIcons.indices) {
                    val icon = mIcons[i]
                    // corner index: 0 left top, 1 right top, 2 left bottom, 3 right bottom
                    when (icon.color) {
                        0 -> {
                            x1 = dstPoints[0]
                            y1 = dstPoints[1]
                            configIconMatrix(
                                icon,
                                x1,
                                y1,
                                rotation
                            )
                        }

                        1 -> {
                            x2 = dstPoints[2]
                            y2 = dstPoints[3]
                            configIconMatrix(
                                icon,
                                x2,
                                y2,
                                rotation
                            )
                        }

                        2 -> {
                            x3 = dstPoints[4]
                            y3 = dstPoints[5]
                            configIconMatrix(
                                icon,
                                x3,
                                y3,
                                rotation
                            )
                        }

                        3 -> {
                            x4 = dstPoints[6]
                            y4 = dstPoints[7]
                            configIconMatrix(
                                icon,
                                x4,
                                y4,
                                rotation
                            )
                        }
                    }
                    icon.draw(canvas)
                }
            }
        }
    }


    private fun calculateRotation(x4: Float, y4: Float, x3: Float, y3: Float): Float {
        return angleBetween(x4.toDouble(), y4.toDouble(), x3.toDouble(), y3.toDouble())
    }

    /**
     * Returns the direction in degrees, from -180 to 180, of the vector from (x2,y2) to (x1,y1),
     * with y growing downward. For (0,10) and (0,0), atan2(10,0) gives 90.
     */
    private fun angleBetween(x1: Double, y1: Double, x2: Double, y2: Double): Float {
        val rad = atan2(y1 - y2, x1 - x2)
        return Math.toDegrees(rad).toFloat()
    }

    /**
     * Returns the angle of pointer 0 as seen from pointer 1, or 0 when fewer than two pointers are
     * down.
     */
    private fun pointerAngle(event: MotionEvent?): Float {
        return if (event == null || event.pointerCount < 2) {
            0f
        } else {
            angleBetween(
                event.getX(0).toDouble(),
                event.getY(0).toDouble(),
                event.getX(1).toDouble(),
                event.getY(1).toDouble()
            )
        }
    }

    /**
     * Installs two icons, at corner indices 0 and 1. initIcons replaces them on the first down or
     * selection.
     */
    private fun initDefaultIcons() {
        val deleteIcon = DelegatingSticker(
            context, ContextCompat.getDrawable(
                context, R.drawable.sticker_ic_close_white_18dp
            ),
            0
        )
        deleteIcon.listener = BitmapUtils()
        val zoomIcon = DelegatingSticker(
            context,
            ContextCompat.getDrawable(context, R.drawable.sticker_ic_scale_white_18dp),
            1
        )
        zoomIcon.listener = StickerHelper()
        mIcons.clear()
        mIcons.add(deleteIcon)
        mIcons.add(zoomIcon)
    }

    /**
     * Stores the corner for later hit tests, then rotates the icon about its own centre before
     * translating that centre onto the corner. Reversing the order would swing the icon around the
     * canvas origin.
     */
    private fun configIconMatrix(
        icon: DelegatingSticker,
        x: Float,
        y: Float,
        rotation: Float,
    ) {
        icon.x = x
        icon.y = y
        icon.matrix.reset()

        icon.matrix.postRotate(
            rotation,
            icon.intrinsicWidth / 2f,
            icon.intrinsicHeight / 2f
        )
        icon.matrix.postTranslate(x - icon.intrinsicWidth / 2f, y - icon.intrinsicHeight / 2f)
    }

    /**
     * Returns the first icon, in list order, whose stored corner lies within twice its strokeWidth
     * of the down point. The positions come from the last drawn frame. With strokeWidth 20 the
     * reach is 40, so an offset of (24,32) hits, since 576 + 1024 = 1600 ≤ 1600.
     */
    private fun findCurrentIconTouched(): DelegatingSticker? {
        for (icon in mIcons) {
            val x = icon.x - downX
            val y = icon.y - downY
            val reach =
                icon.strokeWidth + icon.strokeWidth
            if (x * x + y * y <= reach.toDouble().pow(2.0)) {
                return icon
            }
        }
        return null
    }

    // topmost sticker under the last down position
    internal fun findHandlingSticker(): Sticker? {
        // Walks from the end so the topmost sticker wins. As a side effect, it records that
        // sticker's createdAt in stickerId.
        for (i in stickers.size - 1 downTo 0) {
            val sticker = stickers[i]
            if (isPointInSticker(sticker, downX, downY)) {
                stickerId = sticker.createdAt
                return sticker
            }
        }
        return null
    }

    /**
     * Rotates both the mapped corners and the test point by minus the sticker's rotation about the
     * origin, which turns the test into an axis-aligned rectangle check. The sticker's own scratch
     * arrays and rect are overwritten on each call.
     */
    fun isPointInSticker(sticker: Sticker, x: Float, y: Float): Boolean {
        val tmp = pointArray
        tmp[0] = x
        tmp[1] = y
        val temp = Matrix()
        temp.setRotate(-sticker.getRotation())
        sticker.getPoints(sticker.cornerPoints)
        sticker.mapPoints(sticker.mappedCorners, sticker.cornerPoints)
        temp.mapPoints(sticker.boundPoints, sticker.mappedCorners)
        temp.mapPoints(sticker.centerPoint, tmp)
        val mRect = sticker.rect
        val src = sticker.boundPoints
        // Starting from infinities lets the first corner set all four sides.
        mRect.set(
            Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
            Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY
        )

        // corners are rounded to one decimal place before building the bounds
        val pow = 10f
        // Index i points at a y value and i - 1 at its x. The rounding turns 12.345 into 12.3.
        var i = 1
        while (i < src.size) {
            val srcX = Math.round(
                src[i - 1] * pow
            ) / 10f
            val srcY = Math.round(src[i] * pow) / 10f
            var left = mRect.left
            if (srcX < left) {
                left = srcX
            }
            mRect.left = left

            var top = mRect.top
            if (srcY < top) {
                top = srcY
            }
            mRect.top = top
            var right = mRect.right
            if (srcX > right) {
                right = srcX
            }
            mRect.right = right
            var bottom = mRect.bottom
            if (srcY > bottom) {
                bottom = srcY
            }
            mRect.bottom = bottom
            i += 2
        }
        // RectF.contains is half-open and needs a non-empty rect, so a point on the right or
        // bottom edge, or a sticker with no area, never hits.
        mRect.sort()

        return mRect.contains(sticker.centerPoint[0], sticker.centerPoint[1])
    }

    /**
     * Starts a gesture: it records the down position and time, the pivot, the start distance and
     * angle, the touched icon, and the start matrix of the current sticker. It returns true only
     * when an icon was hit.
     */
    fun onActionDown(event: MotionEvent): Boolean {
        downTime = SystemClock.uptimeMillis()
        if (stickers.size - 1 >= 0) {
            isPointInSticker(stickers[stickers.size - 1], downX, downY)
        }

        val eventPointF = PointF(event.rawX, event.rawY)

        // The gesture defaults to drag and switches to icon mode 3 below if a corner icon is under
        // the finger.
        currentMode = 1
        downX = event.x
        downY = event.y
        val screen_x = event.rawX
        val screen_y = event.rawY

        if (currentSticker == null) {
            midPoint.set(0f, 0f)
        } else {
            currentSticker!!.mapCenter(midPoint, tmpPoint, pointArray)
        }
        // A one-finger down measures from the sticker centre to the finger. Two-finger zoom later
        // recomputes both values from the pointer pair.
        startDistance =
            distance(midPoint.x, midPoint.y, downX, downY)
        oldRotation =
            angleBetween(
                midPoint.x.toDouble(),
                midPoint.y.toDouble(),
                downX.toDouble(),
                downY.toDouble()
            )
        handlingIcon = findCurrentIconTouched()
        if (handlingIcon != null) {
            currentMode = 3
            // In mode 3 the icon's listener receives this down, and the following moves and up as
            // well.
            handlingIcon!!.onTouchDown(this, event)
        }
        if (currentSticker != null) {
            stickerRotation = currentSticker!!.getRotation()
            // Each down on a current sticker replaces the corner icons with the four-icon set.
            initIcons()
            // onStickerOperationListener, when one is set, is told that a sticker was pressed.
            onStickerOperationListener?.onStickerDown(
                currentSticker!!
            )
            // Captured here so that move steps transform from the state at press time.
            downMatrix.set(currentSticker!!.matrix)
            if (bringToFrontOnSelect) {
                stickers.remove(currentSticker!!)
                stickers.add(currentSticker!!)
            }
        }
        invalidate()
        return handlingIcon != null
    }

    override fun setOnLongClickListener(l: OnLongClickListener?) {
        super.setOnLongClickListener(l)
    }

    /**
     * Records bounds only when the layout actually changed.
     */
    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            viewRect.left = left.toFloat()
            viewRect.top = top.toFloat()
            viewRect.right = right.toFloat()
            viewRect.bottom = bottom.toFloat()
        }
    }

    /**
     * Finishes a gesture: it ends icon actions, detects taps and quick repeat clicks, and notifies
     * the listener, then resets the mode and records lastClickTime.
     */
    fun onActionUp(event: MotionEvent) {
        val currentTime = SystemClock.uptimeMillis()

        if (currentMode == 3 && handlingIcon != null
            && currentSticker != null
        ) {
            handlingIcon!!.onTouchUp(this, event)
        }
        // A tap needs mode 1 and movement under the slop on both axes. With slop 8, a down at
        // (100,100) and an up at (105,103) qualifies.
        if (currentMode == 1 && abs(
                (event.x - downX).toDouble()
            ) < touchSlop && abs((event.y - downY).toDouble()) < touchSlop
        ) {
            // Only presses shorter than minClickDelayTime are treated as taps.
            if (currentTime - downTime < minClickDelayTime && stickers.size > 0) {
                var touchHandled = false

                for (i in stickers.size - 1 downTo 0) {
                    val sticker = stickers[i]
                    touchHandled = isPointInSticker(sticker, event.x, event.y)
                    sticker.drawable.bounds.contains(event.x.toInt(), event.y.toInt())
                    if (touchHandled) {
                        break
                    }
                }
                if (touchHandled && !parentTouch) {
                    // Selection looks up the sticker at downX/downY, not at the up point. Since a
                    // tap moves less than the slop, both usually land on the same sticker.
                    selectSticker(findHandlingSticker())
                } else {
                    if (mEventCallbackListener != null) mEventCallbackListener!!.onStickerSingleTap(
                        event
                    )
                }
                // parentTouch is cleared only after a tap that lands on a sticker.
                if (touchHandled && parentTouch) parentTouch = false
            }
            if (currentTime - lastClickTime < minClickDelayTime) {
                if (onStickerOperationListener != null) {
                    onStickerOperationListener!!.onStickerClicked(
                        currentSticker!!
                    )
                }
            }
        }
        if (currentSticker != null) {
            if (onStickerOperationListener != null) {
                onStickerOperationListener!!.onStickerUp(currentSticker!!)
            }
        }
        // Drag-finished is reported only if the gesture never switched to zoom or icon mode.
        if (currentMode == 1) {
            if (currentSticker != null) {
                if (onStickerOperationListener != null) {
                    onStickerOperationListener!!.onStickerDragFinished(
                        currentSticker!!
                    )
                }
            }
        }
        currentMode = 0
        lastClickTime = currentTime
        invalidate()
    }

    /**
     * If nothing is selected, the membership test fails and false is returned. On removal, the
     * selection and EditorState.pendingRequest are cleared.
     */
    fun removeCurrentSticker(): Boolean {
        val sticker = currentSticker
        if (sticker in stickers) {
            stickers.remove(sticker)
            onStickerOperationListener?.onStickerDeleted(sticker!!)
            // Checked again because onStickerDeleted may already have changed the selection.
            if (currentSticker == sticker) {
                currentSticker = null
                EditorState.pendingRequest = null
            }
            invalidate()
            return true
        }
        return false
    }

    /**
     * Replaces the current sticker with the given one, keeping its matrix and flip state.
     */
    fun replaceSticker(newSticker: Sticker?): Boolean {
        if (currentSticker == null || newSticker == null) return false
        val width = width
        val height = height
        // get current info of sticker
        newSticker.setMatrix(currentSticker!!.matrix)
        newSticker.flipY = currentSticker!!.flipY
        newSticker.flipX = currentSticker!!.flipX

        // add new sticker with currentInfo
        val index = stickers.indexOf(currentSticker!!)
        stickers[index] = newSticker
        currentSticker = newSticker
        // Kept in step with currentSticker, because onTouchEvent reads pendingRequest whenever a
        // sticker is current.
        EditorState.pendingRequest = newSticker
        invalidate()
        return true
    }

    /**
     * Returns -1 when the sticker is not in the list.
     */
    fun indexOfSticker(
        sticker: Sticker?,
    ): Int {
        return stickers.indexOf(sticker)
    }

    /**
     * A null argument just clears the selection and the pending request. Otherwise listeners
     * receive onStickerDown, onStickerSelected and onStickerClicked in that order. The tapped flag
     * set at the end lets onTouchEvent process later gestures on this sticker.
     */
    fun selectSticker(sticker: Sticker?) {
        currentSticker = sticker
        EditorState.pendingRequest = sticker
        if (currentSticker != null) {
            initIcons()
            onStickerOperationListener?.onStickerDown(
                currentSticker!!
            )
            downMatrix.set(currentSticker!!.matrix)
            if (bringToFrontOnSelect) {
                stickers.remove(currentSticker!!)
                stickers.add(currentSticker!!)
            }
            // Mode 4 marks a selection that was not made by a drag.
            currentMode = 4
            onStickerOperationListener?.onStickerSelected(currentSticker!!)
            if (onStickerOperationListener != null) {
                onStickerOperationListener!!.onStickerClicked(
                    currentSticker!!
                )
            }
            (currentSticker as DrawableSticker).tapped = true
        }
    }


    /**
     * Copies into the existing list rather than replacing it.
     */
    fun setIcons(icons: ArrayList<DelegatingSticker>) {
        this.mIcons.clear()
        this.mIcons.addAll(icons)
        invalidate()
    }

    interface OnCallbackListener {
        fun onCallback()
    }

    interface OnEventListener {
        fun onStickerTouch(event: MotionEvent?)
        fun onStickerSingleTap(event: MotionEvent?)
    }

    /**
     * Builds four icons for corners 0 to 3, each with its own CornerIconEvent listener and the
     * same drawable. If anything throws, the previous icons stay in place.
     */
    fun initIcons() {
        try {
            val delete_icon =
                DelegatingSticker(
                    context, ContextCompat.getDrawable(
                        context, R.drawable.ic_delete_text_sticker
                    ), 0
                )
            delete_icon.listener = CornerIconEvent()
            val icons = ArrayList<DelegatingSticker>()
            icons.add(delete_icon)

            val edit_icon =
                DelegatingSticker(
                    context, ContextCompat.getDrawable(
                        context, R.drawable.ic_delete_text_sticker
                    ), 1
                )
            edit_icon.listener = CornerIconEvent()
            icons.add(edit_icon)

            val up_down_icon = DelegatingSticker(
                context, ContextCompat.getDrawable(
                    context, R.drawable.ic_delete_text_sticker
                ), 2
            )
            up_down_icon.listener = CornerIconEvent()

            icons.add(up_down_icon)

            val rotate_icon = DelegatingSticker(
                context, ContextCompat.getDrawable(
                    context, R.drawable.ic_delete_text_sticker
                ),
                3
            )
            rotate_icon.listener = CornerIconEvent()
            icons.add(rotate_icon)
            setIcons(icons)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Swapping changes both the draw order and which sticker hit tests find first. Indices beyond
     * the list size are ignored.
     */
    fun swapStickers(id1: Int, id2: Int) {
        if (stickers.size > id1 && stickers.size > id2) {
            Collections.swap(stickers, id1, id2)
            invalidate()
        }
    }

    /**
     * Set on each down, and read by moves and the up while in mode 3.
     */
    internal var handlingIcon: DelegatingSticker? = null

    /**
     * Decides who receives the event. A hit on an untapped sticker goes to the gesture detector,
     * or to the single-tap listener while another element type is active. Only a tapped current
     * sticker runs the down/move/up handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (currentSticker != null) {
            // EditorState.pendingRequest must be non-null whenever a sticker is current;
            // selectSticker and replaceSticker keep the two in step.
            if (mEventCallbackListener != null && stickerId != EditorState.pendingRequest!!.createdAt) {
                mEventCallbackListener!!.onStickerTouch(event)
            }
        }

        var touchHandled = false
        if (stickers.size > 0) {
            for (i in stickers.size - 1 downTo 0) {
                val sticker = stickers[i]
                if (isPointInSticker(sticker, event.x, event.y)) {
                    touchHandled = true
                    break
                }
            }
        }
        if (touchHandled) {
            // While an element type other than NONE or STK is active, a hit on an untapped sticker
            // is reported only as a single tap.
            if (EditorState.currentElementType != ElementType.NONE && EditorState.currentElementType != ElementType.STK) {
                if (currentSticker == null || !(currentSticker as DrawableSticker).tapped) {
                    if (mEventCallbackListener != null) mEventCallbackListener!!.onStickerSingleTap(
                        event
                    )
                }
            } else {
                if (currentSticker == null || !(currentSticker as DrawableSticker).tapped) {
                    // The detector's result is returned directly, so this event skips the gesture
                    // handling below.
                    if (gestureDetector != null) return gestureDetector!!.onTouchEvent(event)
                }
            }
        }
        if (currentSticker != null && (currentSticker as DrawableSticker).tapped) {
            // While another element type is active, the event is left unconsumed so that other
            // views can take it.
            if (EditorState.currentElementType != ElementType.NONE && EditorState.currentElementType != ElementType.STK) return false
            if (locked) return super.onTouchEvent(event)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> onActionDown(event)
                // A second finger starts a pinch. downX/downY take pointer 0's position, the start
                // distance and angle come from the pointer pair, and the pivot becomes the sticker
                // centre.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    val eventPointF = PointF(event.rawX, event.rawY)

                    currentMode = 1
                    downX = event.x
                    downY = event.y
                    val screen_x = event.rawX
                    val screen_y = event.rawY

                    startDistance = distance(event)
                    oldRotation = pointerAngle(event)
                    downMatrix.set(currentSticker!!.matrix)
                    stickerRotation = currentSticker!!.getRotation()
                    if (currentSticker != null) {
                        midPoint = currentSticker!!.center
                    }
                    // The pinch becomes a zoom only if no icon lies under the recorded position;
                    // otherwise it stays in mode 1.
                    if (currentSticker != null && findCurrentIconTouched() == null) { // ZOOM
                        currentMode = 2
                    }
                }

                MotionEvent.ACTION_MOVE -> {


                    when (currentMode) {
                        // Each move rebuilds the transform from downMatrix: it scales by the
                        // distance ratio and rotates by the change in pointer angle, both about
                        // midPoint.
                        2 -> if (currentSticker != null) {
                            if (event.pointerCount >= 2) {
                                val newDistance = distance(event)
                                val newRotation = pointerAngle(event)
                                tempMatrix.set(downMatrix)
                                tempMatrix.postScale(
                                    newDistance / startDistance, newDistance / startDistance,
                                    midPoint.x, midPoint.y
                                )
                                var rotate = newRotation - oldRotation
                                // Brings the start rotation, and then the delta, into roughly 0 to
                                // 360 so their sum can be compared with the snap windows.
                                if (stickerRotation < 0) stickerRotation += 360f
                                if (stickerRotation > 360) stickerRotation -= 360f
                                var normalizedRotate = if (rotate < 0) rotate + 360f else rotate
                                normalizedRotate = if (normalizedRotate > 360) normalizedRotate - 360f else normalizedRotate
                                var tempAngle = stickerRotation + normalizedRotate
                                if (tempAngle > 360) tempAngle -= 360f
                                // snap to the nearby 45° step when the resulting angle is close to it
                                if (tempAngle < 4 || tempAngle > 356) {
                                    rotate += (0 - tempAngle)
                                } else if (tempAngle > 41 && tempAngle < 49) {
                                    rotate += (45 - tempAngle)
                                } else if (tempAngle > 86 && tempAngle < 94) {
                                    rotate += (90 - tempAngle)
                                } else if (tempAngle > 131 && tempAngle < 139) {
                                    rotate += (135 - tempAngle)
                                } else if (tempAngle > 176 && tempAngle < 184) {
                                    rotate += (180 - tempAngle)
                                } else if (tempAngle > 211 && tempAngle < 229) {
                                    rotate += (225 - tempAngle)
                                } else if (tempAngle > 266 && tempAngle < 274) {
                                    rotate += (270 - tempAngle)
                                } else if (tempAngle > 311 && tempAngle < 319) {
                                    rotate += (315 - tempAngle)
                                }
                                tempMatrix.postRotate(rotate, midPoint.x, midPoint.y)
                                currentSticker!!.setMatrix(tempMatrix)
                                invalidate()
                            }
                        }

                        // A drag translates the start matrix by the total finger offset since the
                        // down. A down at (100,100) with the finger now at (130,90) gives
                        // (30,-10).
                        1 -> if (currentSticker != null) {

                            try {
                                val parentViewGroup = parent as View
                                // Compares the sticker centre, in this view's coordinates, with
                                // half the parent's size.
                                mVViewBaseLine!!.visibility =
                                    if (currentSticker!!.center.x > (parentViewGroup.width / 2f - 10.0f) && currentSticker!!.center.x < (parentViewGroup.width / 2f + 10.0f)
                                    ) VISIBLE else GONE
                                mHViewBaseLine!!.visibility =
                                    if (currentSticker!!.center.y > (parentViewGroup.height / 2f - 10.0f) && currentSticker!!.center.y < (parentViewGroup.height / 2f + 10.0f)
                                    ) VISIBLE else GONE

                                tempMatrix.set(downMatrix)
                                tempMatrix.postTranslate(
                                    event.x - downX,
                                    event.y - downY
                                )
                                currentSticker!!.setMatrix(tempMatrix)
                                if (constrained) {
                                    constrainSticker(
                                        currentSticker!!
                                    )
                                }
                                if (onStickerOperationListener != null) {
                                    onStickerOperationListener!!.onStickerMoved(
                                        currentSticker!!
                                    )
                                }

                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }

                        // In icon mode, moves go to the touched icon's listener instead of moving
                        // the sticker.
                        3 -> if (currentSticker != null && handlingIcon != null) handlingIcon!!.onTouchMove(
                            this, event
                        )
                    }
                    invalidate()
                }

                MotionEvent.ACTION_UP -> onActionUp(event)
                // Lifting one finger ends a zoom. Mode 0 then ignores the remaining finger's moves
                // until the next down.
                MotionEvent.ACTION_POINTER_UP -> {
                    if (currentMode == 2 && currentSticker != null) {
                        if (onStickerOperationListener != null) {
                            onStickerOperationListener!!.onStickerZoomFinished(
                                currentSticker!!
                            )
                        }
                    }
                    currentMode = 0
                }

                // Clearing tapped sends later touches back through the hit-test and
                // gesture-detector path.
                MotionEvent.ACTION_CANCEL -> if (currentSticker != null) {
                    (currentSticker as DrawableSticker).tapped = false
                }
            }
            // While a sticker is tapped, every event reaching here is consumed.
            return true
        }
        return false
    }

    fun getStickers(): List<Sticker> = stickers

    fun setConstrained(constrained: Boolean) {
        this.constrained = constrained
    }

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    fun setParentTouch(parentTouch: Boolean) {
        this.parentTouch = parentTouch
    }

    // keeps the sticker centre inside the view and snaps it to the view's centre lines
    private fun constrainSticker(sticker: Sticker) {
        val width = width
        val height = height
        sticker.mapCenter(pointBuffer, tmpPoint, pointArray)
        var moveX = 0f
        var moveY = 0f
        val cX = pointBuffer.x
        val cY = pointBuffer.y
        if (cX > width) {
            moveX = width - cX
        } else if (cX < 0) {
            moveX = -cX
        }
        if (cX < (width / 2) + 30 && cX > (width / 2) - 30) {
            moveX = (width / 2) - cX
        }
        if (cY > height) {
            moveY = height - cY
        } else if (cY < 0) {
            moveY = -cY
        }
        if (cY < (height / 2) + 30 && cY > (height / 2) - 30) {
            moveY = (height / 2) - cY
        }
        sticker.matrix.postTranslate(moveX, moveY)
    }

    /**
     * Returns a new ARGB_8888 bitmap the same size as the source. The SRC_IN filter paints every
     * pixel black and keeps its alpha, so the result is a black silhouette with the same shape.
     */
    fun toCircleBitmap(bitmap: Bitmap?): Bitmap {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.colorFilter = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)
        val bitmapResult = Bitmap.createBitmap(bitmap!!.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmapResult)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return bitmapResult
    }

    /**
     * Returns a new bitmap mirrored about its centre by scaling -1 on each chosen axis, with
     * filtering on. Passing false for both gives an unflipped copy.
     */
    fun flipBitmap(source: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap {
        val matrix = Matrix()
        matrix.postScale(
            if (horizontal) (-1).toFloat() else 1f,
            if (vertical) (-1).toFloat() else 1f,
            source.width / 2f,
            source.height / 2f
        )
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    companion object {
        /**
         * Mode 0, meaning no gesture is in progress.
         */
        const val DEFAULT_MODE = 0
    }

    fun setXBaseLineDetected(isDetected: Boolean) {
    }

    fun setYBaseLineDetected(isDetected: Boolean) {
    }

    fun setClick(isClick: Boolean) {
    }
}
