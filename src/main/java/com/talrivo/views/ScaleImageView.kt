/*
 * Shows a bitmap through an image matrix that one-finger drags translate and two-finger pinches
 * scale about the view center, within minScale and maxScale; constrainTranslation then keeps the
 * image covering the view, or centers it on an axis where it is smaller. setFrame fits a cover
 * scale only when this view's numeric tag equals EditorState's selected tag, and setImageBitmap
 * calls it so each new bitmap is refitted. A GestureDetector forwards downs, taps, double taps and
 * long presses to an ImageTouchListener, and events it reports as handled skip pan and zoom. An
 * optional mask limits where the content is drawn.
 */
package com.talrivo.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.DragEvent
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import app.data.EditorState

import kotlin.math.sqrt

@Suppress("PropertyName")
class  ScaleImageView : AppCompatImageView, View.OnTouchListener, View.OnDragListener {

    /**
     * Zoom floor, set to the cover scale in setFrame; while it is 0, zoomAt has no lower limit.
     */
    private var minScale = 0f
    private var lastPointerDistance = 0f
    private var isPinching = false
    private var lastTouchX = 0
    private var lastTouchY = 0
    private var gestureDetector: GestureDetector? = null
    private var maskBitmap: Bitmap? = null
    private var imageTouchListener: ImageTouchListener? = null
    var thumbX = 30f
    var filterSelection = 0
    var originalBitmap: Bitmap? = null
    var tempBitmap: Bitmap? = null
    var originalFilePath: String? = null
    var rotationAngle = 0f

    var mWidth = 0
    var mHeight = 0
    private var drawableWidth = 0
    private var drawableHeight = 0
    private var baseScale = 0f
    /**
     * 1 while the displayed bitmap is mirrored on that axis, -1 otherwise; the flip toggles change
     * it and reapplyFlip reads it.
     */
    var flipX = -1
    var flipY = -1
    /**
     * Numeric copy of the view tag, refreshed on down and on single tap; -1 means none.
     */
    var mTag = -1
    var adapterItemColorIndex = -1
    var mAlpha = 1f
    private var bgColor = Color.BLACK

    private var imageMatrix = Matrix()

    private val maxScale = 6f

    private val matrixValues = FloatArray(9)


    private var context: Context

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        this.context = context
        initView()
    }

    constructor(context: Context) : super(context) {
        this.context = context
        initView()
    }

    /**
     * Fills the shared matrixValues buffer with all nine entries, so repeated reads allocate
     * nothing; a null matrix throws.
     */
    fun getMatrixValue(matrix: Matrix?, index: Int): Float {
        matrix!!.getValues(matrixValues)

        return matrixValues[index]
    }


    //getter -----------------------------------


    fun getBgColor(): Int {
        return bgColor
    }

    /**
     * Indices 0, 2 and 5 are the x scale and the x and y translation; reading x alone is enough
     * because every scaling here is uniform, and each read reflects the live matrix.
     */
    val mScale: Float
        get() = getMatrixValue(imageMatrix, 0)
    val mTranslateX: Float
        get() = getMatrixValue(imageMatrix, 2)
    val mTranslateY: Float
        get() = getMatrixValue(imageMatrix, 5)


    fun getThumbX_2(): Float? {
        return thumbX
    }
//-------------------------------------------

    fun setBgColor(bgColor: Int) {
        // maskBitmap must already be set, or this throws. The mask shape is refilled with the new
        // color and displayed; clearing originalBitmap afterwards makes the next setImageBitmap or
        // setImageURI record its own bitmap rather than this tinted mask.
        this.bgColor = bgColor
        setImageBitmap(applyColorMask(maskBitmap!!, bgColor))
        if (originalBitmap != null) {
            originalBitmap = null
        }
    }

    fun setTintEnabled(enabled: Boolean) {
    }


    /**
     * Mirrors again each axis flagged as flipped, without toggling the flags, so that a newly set
     * unmirrored bitmap matches the recorded state.
     */
    fun reapplyFlip() {
        try {
            // Re-apply horizontal flip if it was active before
            if (flipX != -1) {
                applyHorizontalFlip()
            }
            // Re-apply vertical flip if it was active before
            if (flipY != -1) {
                applyVerticalFlip()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * Keeps each translation between -(scaled size - view size) and 0, so no gap shows at the
     * edges, then centers an axis smaller than the view; every check rereads the live matrix.
     * Example: view width 1000, scaled width 600, translateX 50: the first check moves it to 400,
     * the second back to 0, and centering adds 200; any start value ends at 200.
     */
    private fun constrainTranslation() {
        // Calculate the width & height of our scaled image
        val currentWidth = (drawableWidth * this.mScale).toInt()
        val currentHeight = (drawableHeight * this.mScale).toInt()

        // Reset the translation of we go beyond the boundaries
        if (this.mTranslateX < -(currentWidth - mWidth)) {
            imageMatrix.postTranslate(-(mTranslateX + currentWidth - mWidth), 0f)
        }
        if (mTranslateX > 0) {
            imageMatrix.postTranslate(-mTranslateX, 0f)
        }
        if (mTranslateY < -(currentHeight - mHeight)) {
            imageMatrix.postTranslate(0f, -(mTranslateY + currentHeight - mHeight))
        }
        if (mTranslateY > 0) {
            imageMatrix.postTranslate(0f, -mTranslateY)
        }

        // Center the image if it's narrower than the view
        if (currentWidth < mWidth) {
            imageMatrix.postTranslate(((mWidth - currentWidth) / 2).toFloat(), 0f)
        }
        if (currentHeight < mHeight) {
            imageMatrix.postTranslate(0f, ((mHeight - currentHeight) / 2).toFloat())
        }
        setImageMatrix(imageMatrix)
    }

    /**
     * Pinch distance changes are divided by this, so a spread change equal to the full diagonal
     * doubles pinchScale before squaring.
     */
    private val viewDiagonal: Float
        get() = sqrt((mWidth * mWidth + mHeight * mHeight).toDouble()).toFloat()


    /**
     * Toggles flipX and replaces the displayed bitmap with a horizontally mirrored copy; a missing
     * or non-bitmap drawable throws, and the exception is only printed.
     */
    fun flipHorizontal() {
        try {
            flipX = if (flipX == 1) -1 else 1
            val drawable = drawable as BitmapDrawable
            val bitmap = drawable.bitmap
            val matrix = Matrix()
            matrix.preScale(-1f, 1f)
            // Calling the superclass skips this class's setImageBitmap, so originalBitmap,
            // baseScale and the current matrix fit are left as they were.
            super.setImageBitmap(Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
            ))
            constrainTranslation()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Same mirroring as flipHorizontal but leaves flipX alone, so reapplyFlip can restore the
     * mirror without inverting the flag.
     */
    fun applyHorizontalFlip() {
        try {
            val drawable = drawable as BitmapDrawable
            val bitmap = drawable.bitmap
            val matrix = Matrix()
            matrix.preScale(-1f, 1f)
            super.setImageBitmap(Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
            ))
            constrainTranslation()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun flipVertical() {
        try {
            flipY = if (flipY == 1) -1 else 1
            val drawable = drawable as BitmapDrawable
            val bitmap = drawable.bitmap
            val matrix = Matrix()
            matrix.preScale(1f, -1f)
            super.setImageBitmap(Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
            ))
            constrainTranslation()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun applyVerticalFlip() {
        try {
            val drawable = drawable as BitmapDrawable
            val bitmap = drawable.bitmap
            val matrix = Matrix()
            matrix.preScale(1f, -1f)
            super.setImageBitmap(Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
            ))
            constrainTranslation()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Runs from both constructors and again whenever a bitmap or resource is set: it forces matrix
     * scaling, recaches the intrinsic size used for fitting and clamping, and builds a fresh
     * GestureDetector.
     */
    private fun initView() {
        this.scaleType = ImageView.ScaleType.MATRIX
        val drawable = drawable
        if (drawable != null) {
            drawableWidth = drawable.intrinsicWidth
            drawableHeight = drawable.intrinsicHeight
            // Listeners are registered only once a drawable exists, so a view built empty gets
            // them on its first setImageBitmap or setImageResource.
            setOnTouchListener(this)
            setOnDragListener(this)
        }
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                if (imageTouchListener != null) {
                    imageTouchListener!!.onDoubleTapped(e)
                }
                return super.onDoubleTap(e)
            }

            override fun onDown(e: MotionEvent): Boolean {
                if (imageTouchListener != null) {
                    // The tag's text must parse as an Int, or toInt throws; a missing or empty tag
                    // keeps the previous mTag.
                    if (tag != null && tag.toString().isNotEmpty()) {
                        this@ScaleImageView.mTag = tag.toString().toInt()
                    }
                    // This becomes the detector's result for the down; true makes onTouchEvent
                    // return before it records the drag start.
                    return imageTouchListener!!.onTouch(this@ScaleImageView, e)
                }
                return false
            }

            override fun onLongPress(e: MotionEvent) {
                super.onLongPress(e)
                if (imageTouchListener != null) {
                    imageTouchListener!!.onLongPressed(this@ScaleImageView, e)
                }
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                if (imageTouchListener != null) {
                    if (tag != null && tag.toString().isNotEmpty()) {
                        this@ScaleImageView.mTag = tag.toString().toInt()
                    }
                    imageTouchListener!!.onTaggedTap(e, (this@ScaleImageView.mTag as? Int) ?: -1)
                }
                return true
            }
        })
    }

    private fun distance(x0: Float, x1: Float, y0: Float, y1: Float): Float {
        val x = x0 - x1
        val y = y0 - y1
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /**
     * SRC_IN with a solid color keeps only the source's alpha, so the result is the source's shape
     * filled with color, in a new ARGB_8888 bitmap.
     */
    private fun applyColorMask(src: Bitmap, color: Int): Bitmap {
        val paint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = false
            colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
        val dest =
            Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(dest)
        canvas.drawBitmap(src, 0f, 0f, paint)
        return dest
    }

    /**
     * Clamps the factor so the resulting scale stays within minScale and maxScale. Example: scale
     * 5.5 and factor 1.21 would give 6.655, so the factor becomes 6 / 5.5, about 1.09; with scale
     * 0.5, minScale 0.5 and factor 0.9, the factor becomes 1.
     */
    private fun zoomAt(scale: Float, px: Int, py: Int) {
        var s = scale
        // Check if scale is within defined limits
        if (s * this.mScale < minScale) {
            s = minScale / this.mScale
        }

        if (scale >= 1 && (scale * this.mScale) > maxScale) {
            s = maxScale / this.mScale
        }

        // Apply scale change
        this.imageMatrix.postScale(s, s)

        // Translate (center and pinch focus)
        this.imageMatrix.postTranslate(-(mWidth * s - mWidth) / 2, -(mHeight * s - mHeight) / 2)
        // Every caller passes the view center, so these two shifts are zero; the shift before them
        // returns the center to place, e.g. width 1000 at factor 2 maps x 500 to 1000, and -500
        // brings it back.
        this.imageMatrix.postTranslate(-(px - mWidth / 2) * s, 0f)
        this.imageMatrix.postTranslate(0f, -(py - mHeight / 2) * s)
        setImageMatrix(imageMatrix)
    }

    /**
     * Needs setImageTouchListener to have been called first; returning true keeps drag events
     * coming for the whole drag.
     */
    override fun onDrag(v: View, event: DragEvent): Boolean {
        imageTouchListener!!.onDragged(v, event)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val paint: Paint
        val canvasWidth = width.toFloat()
        val canvasHeight = height.toFloat()

        val bounds =
            RectF(0f, 0f, canvasWidth, canvasHeight)
        val drawable = drawable
        if (maskBitmap != null && drawable != null) {
            paint = (drawable as BitmapDrawable).paint
            // The offscreen layer starts transparent, so SRC_IN combines the content with the mask
            // only, not with what is already drawn behind the view.
            val count = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG)
            paint.isAntiAlias = true
            paint.isFilterBitmap = false

            // Draw the mask
            canvas.drawARGB(0, 0, 0, 0)
            paint.color = -0x1
            val imageRect = RectF()
            imageRect.left = 0f
            imageRect.top = 0f
            imageRect.right = this.width.toFloat()
            imageRect.bottom = this.height.toFloat()
            // The mask is stretched to the full view bounds, whatever its aspect ratio.
            canvas.drawBitmap(
                maskBitmap!!,
                Rect(0, 0, maskBitmap!!.width, maskBitmap!!.height),
                bounds,
                null
            )
            paint.color = -0x1
            val oldMode = paint.xfermode
            // The drawable draws with this same paint inside super.onDraw, so content shows only
            // where the mask has alpha; the old mode is restored afterwards.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

            // Draw the contents of the view
            super.onDraw(canvas)
            paint.xfermode = oldMode
            canvas.restoreToCount(count)
        } else {
            super.onDraw(canvas)
        }
    }

    /**
     * As this view's own OnTouchListener, it calls ImageView's base handling directly; the View
     * framework then calls the onTouchEvent override only when this returns false.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        // Check gesture detector callbacks
        if (gestureDetector != null) {
            // True means the detector handled the event, for a down when the listener's onTouch
            // returned true, so pan and zoom are skipped.
            val result = gestureDetector!!.onTouchEvent(event)
            if (result) return true
        }
        val fingerCount = event.pointerCount
        when (event.action) {
            // A down records the pinch distance or the finger position from this same event, so
            // the code below sees factor 1 or a zero offset and only the clamps take effect.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN, 261 -> {
                if (fingerCount >= 2) {
                    lastPointerDistance = distance(
                        event.getX(0), event.getX(1),
                        event.getY(0), event.getY(1)
                    )
                    isPinching = true
                } else {
                    // Track finger x & y
                    lastTouchX = event.x.toInt()
                    lastTouchY = event.y.toInt()
                }
                if (fingerCount >= 2 && isPinching) {
                    // Track finger distance difference
                    val newPointerDistance = distance(
                        event.getX(0), event.getX(1),
                        event.getY(0), event.getY(1)
                    )
                    val diffScale = (newPointerDistance - lastPointerDistance) / viewDiagonal
                    lastPointerDistance = newPointerDistance

                    // Calculate scale distance
                    val pinchScale = diffScale + 1f
                    val scale = pinchScale * pinchScale
                    zoomAt(scale, mWidth / 2, mHeight / 2)
                    constrainTranslation()
                } else {
                    // Drag the image
                    if (!isPinching) {
                        val diffX = lastTouchX - event.x.toInt()
                        val diffY = lastTouchY - event.y.toInt()
                        lastTouchX = event.x.toInt()
                        lastTouchY = event.y.toInt()
                        imageMatrix.postTranslate(-diffX.toFloat(), -diffY.toFloat())
                        constrainTranslation()
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (fingerCount >= 2 && isPinching) {
                    // Track finger distance difference
                    val newPointerDistance = distance(
                        event.getX(0), event.getX(1),
                        event.getY(0), event.getY(1)
                    )
                    // Example: diagonal 2203 (a 1080 x 1920 view) and fingers 220 pixels further
                    // apart give diffScale of about 0.1, pinchScale 1.1 and a zoom factor of 1.21.
                    val diffScale = (newPointerDistance - lastPointerDistance) / viewDiagonal
                    lastPointerDistance = newPointerDistance

                    // Calculate scale distance
                    val pinchScale = diffScale + 1f
                    val scale = pinchScale * pinchScale
                    zoomAt(scale, mWidth / 2, mHeight / 2)
                    constrainTranslation()
                } else {
                    // Drag the image
                    if (!isPinching) {
                        // Translating by the negated old-minus-new offset moves the image with the
                        // finger; the stored position advances on each move, so no movement is
                        // applied twice.
                        val diffX = lastTouchX - event.x.toInt()
                        val diffY = lastTouchY - event.y.toInt()
                        lastTouchX = event.x.toInt()
                        lastTouchY = event.y.toInt()
                        imageMatrix.postTranslate(-diffX.toFloat(), -diffY.toFloat())
                        constrainTranslation()
                    }
                }
            }

            // A pointer-up still counts the lifted pointer, so after a two-finger pinch the
            // remaining finger does not drag until every finger is up.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, 262 -> {
                if (event.pointerCount <= 1) {
                    isPinching = false
                }
            }

            else -> {}
        }

        Log.d(
            "MATRIXNEW",
            imageMatrix.toString() + ""
        )
        return true
    }

    fun setColorForSticker(colorProgress: Float) {
        this.thumbX = colorProgress
        invalidate()
    }

    fun setElementAlpha(progress: Float) {
        mAlpha = progress
        alpha = progress
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // Only the view selected in EditorState is refitted; other views keep their matrix and
        // their last mWidth and mHeight, which are 0 until a first fit.
        if (mTag != -1 && EditorState.selectedTag() == mTag) {
            mWidth = r - l
            mHeight = b - t
            imageMatrix.reset()
            baseScale = mWidth.toFloat() / drawableWidth
            val imageFitsVertically: Boolean
            // Takes the larger of the width-fit and height-fit scales so the image covers the
            // view, then centers the overflowing axis. Example: view 1000 x 2000, image 500 x 500:
            // width fit 2 gives a height of 1000 < 2000, so the scale becomes 4 and translateX =
            // (1000 - 2000) / 2 = -500.
            if (baseScale * drawableHeight < mHeight) {
                imageFitsVertically = true
                baseScale = mHeight.toFloat() / drawableHeight
                imageMatrix.postScale(baseScale, baseScale)
            } else {
                imageFitsVertically = false
                imageMatrix.postScale(baseScale, baseScale)
            }
            val translateX: Int
            val translateY: Int
            if (imageFitsVertically) {
                translateX = ((mWidth - drawableWidth * baseScale) / 2).toInt()
                translateY = 0
            } else {
                translateX = 0
                translateY = ((mHeight - drawableHeight * baseScale) / 2).toInt()
            }
            imageMatrix.postTranslate(translateX.toFloat(), translateY.toFloat())
            setImageMatrix(imageMatrix)
            // A pinch can therefore never shrink the image below filling the view.
            minScale = baseScale
            // zoomAt is given a factor of one, so the matrix scale stays at baseScale and only the
            // clamps apply.
            zoomAt(1f, mWidth / 2, mHeight / 2)
            constrainTranslation()
            return super.setFrame(l, t, r, b)
        } else {
            return super.setFrame(l, t, r, b)
        }
    }

    override fun setImageBitmap(bm: Bitmap?) {
        this.scaleType = ImageView.ScaleType.MATRIX
        super.setImageBitmap(bm)
        // Resetting the base scale, then rerunning initView and setFrame with the current bounds,
        // refits the new bitmap from its intrinsic size.
        baseScale = 1f
        initView()
        setFrame(left, top, right, bottom)

        if (originalBitmap == null) {
            originalBitmap = bm
        }
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        initView()
    }

    fun setImageTouchListener(imageTouchListener: ImageTouchListener) {
        this.imageTouchListener = imageTouchListener
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        if (originalBitmap == null) {
            originalBitmap = (drawable as? BitmapDrawable)?.bitmap
        }
    }

    fun setMaskBitmap(maskBitmap: Bitmap) {
        // Only the stored mask's alpha matters when onDraw composites with SRC_IN; setBgColor
        // recolors it for display.
        this.maskBitmap = applyColorMask(maskBitmap, Color.parseColor("#e5e5e5"))
        invalidate()
    }

    interface ImageTouchListener {
        fun onTaggedTap(e: MotionEvent, id: Int)
        fun onDoubleTapped(e: MotionEvent)
        fun onLongPressed(view: View?, e: MotionEvent)
        fun onDragged(v: View?, event: DragEvent?)
        fun onTouch(view: View?, e: MotionEvent): Boolean
    }
}
