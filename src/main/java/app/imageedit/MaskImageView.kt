/*
 * An ImageView that keeps its own Matrix for pan and zoom, fits the image to cover its frame, and
 * can clip the picture to the shape of a mask bitmap. Touches pass through onTouchEvent, which
 * gives them to the gesture detector and then, only for the view whose mTag equals
 * ImageFiles.selectedIndex, pans with one finger or zooms about the view centre with two; every
 * move ends in clampTranslation. setFrame computes the cover fit and sets the zoom floor, and
 * setImageBitmap calls it at once so a new bitmap is refitted. Flips are baked into a mirrored
 * copy of the bitmap rather than into the matrix, so the matrix scale stays positive. Taps, long
 * presses, double taps and drags go to ImageTouchListener, and raw touches go to
 * EventCallbackListener.
 */
package app.imageedit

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
import android.view.DragEvent
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.talrivo.pojos.ElementType

import app.data.EditorState
import app.data.ImageFiles

import kotlin.math.sqrt

/**
 * Image view whose bitmap can be panned, zoomed and flipped, optionally clipped to a mask bitmap.
 */
class MaskImageView : AppCompatImageView, View.OnTouchListener, View.OnDragListener {

    companion object {
        const val INITIAL_FLAG = 0
    }

    /**
     * The first bitmap passed to setImageBitmap, or the bitmap of a BitmapDrawable set by URI;
     * later bitmaps never replace it, and setBgColor clears it to null.
     */
    var originalBitmap: Bitmap? = null
    var tempBitmap: Bitmap?= null
    var maskFilePath : String? = null
    var hsvOverlayImagePath: String? = null
    var originalFilePath : String? = null
    var rotationAngle: Float = 0f
    var tintColor: Int = 0
    var gradientEnabled = false
    var colorSeekbarEnable = false
    /**
     * Written only by setBgColor and returned by getBgColor.
     */
    private var bgColor = 0
    /**
     * Frame size, recorded in setFrame only while this view is the selected one; it stays 0 until
     * then, and clamping and zooming measure against it.
     */
    var mWidth: Int = 0
    var mHeight: Int = 0
    /**
     * Copied from the drawable in initGestures and kept from the previous drawable when none is
     * set.
     */
    private var intrinsicWidth: Int = 0
    private var intrinsicHeight: Int = 0
    private var fitScale: Float = 0f
    /**
     * Zoom floor used by zoomAt. It is 0 until setFrame fits the image, so zooming out is
     * unbounded before that.
     */
    private var minScale: Float = 0f
    private var maskBitmap: Bitmap? = null
    private var lastPointerDistance: Float = 0f
    /**
     * Set when a down event reports two or more pointers, and cleared when an up event reports at
     * most one. While it is set, one-finger moves do not pan.
     */
    private var multiTouchActive: Boolean = false
    private var lastTouchX: Int = 0
    private var lastTouchY: Int = 0
    private var gestureDetector: GestureDetector? = null
    /**
     * The single matrix that fitting, panning and zooming all mutate; each change reaches the view
     * only through setImageMatrix.
     */
    private var imageMatrix: Matrix
    private var imageTouchListener: ImageTouchListener? = null
    var mEventCallbackListener: EventCallbackListener? = null
    var filterSelection = 0
    var imageAdd = false
    @JvmField
    var bringSelectionDisabled = false
    var filterName = ""
    /**
     * -1 means not mirrored and 1 means mirrored on that axis. The toggles flip the value, and
     * applyFlips mirrors for any value other than -1.
     */
    var flipX = -1
    var flipY = -1
    /**
     * Stays -1 until a gesture callback parses the view tag into an Int. It is compared with
     * ImageFiles.selectedIndex to decide whether this view pans, zooms and refits.
     */
    var mTag: Any = -1
    var adapterItemColorIndex = -1
    var mAlpha = 1f
    var tintColorName: String = ""
    var tintAlpha: Float = 0.5f
    var colorName = ""
    var gradientResourceName: String = ""
    private val maxScale = 6f
    /**
     * Shared buffer for getMatrixValue; each read overwrites all nine entries.
     */
    private val matrixValues = FloatArray(9)
    var thumbX: Float = 30f

    /**
     * The matrix must exist before initGestures runs, and the stored context is what builds the
     * GestureDetector.
     */
    constructor(context: Context) : super(context, null) {
        this.context = context
        imageMatrix = Matrix()
        initGestures()
    }

    private val context: Context

    /**
     * Reads only the X scale. Zooming here is always uniform and flips never touch the matrix, so
     * this stands for the whole scale.
     */
    val mScale: Float
        get() = getMatrixValue(imageMatrix, Matrix.MSCALE_X)

    val mTranslateX: Float
        get() = getMatrixValue(imageMatrix, Matrix.MTRANS_X)

    val mTranslateY: Float
        get() = getMatrixValue(imageMatrix, Matrix.MTRANS_Y)

    /**
     * Mirrors the current drawable once for each axis whose flag is set, X before Y. If the
     * drawable is not a BitmapDrawable, the cast throws, the trace is printed and that axis is
     * skipped.
     */
    fun applyFlips() {
        try {
            if (flipX != -1) {
                try {
                    val drawable = this@MaskImageView.drawable
                    val old = (drawable as BitmapDrawable).bitmap
                    val matrix = Matrix()
                    matrix.preScale(-1.0f, 1.0f)
                    val flipped: Bitmap = Bitmap.createBitmap(old, 0, 0, old.width, old.height, matrix, true)
                    // The base setImageBitmap skips this class's override, so the matrix is not
                    // refitted and originalBitmap is not captured. The mirrored copy has the same
                    // size, so the current matrix still fits.
                    super.setImageBitmap(flipped)
                    clampTranslation()
                } catch (e: Exception) {
                    try {
                        e.printStackTrace()
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }

                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (flipY != -1) {
                try {
                    val drawable2 = this@MaskImageView.drawable
                    val old2 = (drawable2 as BitmapDrawable).bitmap
                    val matrix2 = Matrix()
                    matrix2.preScale(1.0f, -1.0f)
                    val flipped2: Bitmap = Bitmap.createBitmap(old2, 0, 0, old2.width, old2.height, matrix2, true)
                    super.setImageBitmap(flipped2)
                    clampTranslation()
                } catch (e0: Exception) {
                    e0.printStackTrace()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /** Scales the image by the stored template scale about (px, py), e.g. the view centre. */
    fun applyScale(scale: Float, px: Int, py: Int) {
        // Scales about the given pivot without the minScale and maxScale limits of zoomAt and
        // without clamping afterwards.
        imageMatrix.postScale(scale, scale, px.toFloat(), py.toFloat())
        setImageMatrix(imageMatrix)
        invalidate()
    }

    /**
     * Keeps the scaled image covering the view, or centred when it is smaller. Example: scale 2
     * and width 500 give 1000 on a 600 view, so X may range from -400 to 0, and -450 is shifted by
     * 50. Each check rereads the matrix, so a 400-wide image is first pushed to 200, then back to
     * 0, then centred at 100.
     */
    fun clampTranslation() {
        val scaledWidth = (mScale * intrinsicWidth).toInt()
        val scaledHeight = (mScale * intrinsicHeight).toInt()

        if (mTranslateX < -(scaledWidth - mWidth)) {
            val translateX = -(mTranslateX + scaledWidth - mWidth)
            imageMatrix.postTranslate(translateX, 0f)
        }

        if (mTranslateX > 0) {
            imageMatrix.postTranslate(-mTranslateX, 0f)
        }

        if (mTranslateY < -(scaledHeight - mHeight)) {
            val translateY = -(mTranslateY + scaledHeight - mHeight)
            imageMatrix.postTranslate(0f, translateY)
        }

        if (mTranslateY > 0) {
            imageMatrix.postTranslate(0f, -mTranslateY)
        }

        // Integer division here truncates odd gaps by half a pixel.
        if (scaledWidth < mWidth) {
            val translateX = ((mWidth - scaledWidth) / 2).toFloat()
            imageMatrix.postTranslate(translateX, 0f)
        }

        if (scaledHeight < mHeight) {
            val translateY = ((mHeight - scaledHeight) / 2).toFloat()
            imageMatrix.postTranslate(0f, translateY)
        }

        setImageMatrix(imageMatrix)
    }

    fun getThumbXBoxed(): Float? {
        return thumbX
    }

    /**
     * The flag is toggled before the bitmap is mirrored. Each call mirrors the current bitmap
     * again, so two calls restore the original orientation.
     */
    fun toggleFlipX() {
        try {
            flipX = if (flipX == 1) -1 else 1

            val drawable = this@MaskImageView.drawable
            val old = (drawable as BitmapDrawable).bitmap
            val matrix = Matrix()
            matrix.preScale(-1.0f, 1.0f)
            val flipped: Bitmap = Bitmap.createBitmap(old, 0, 0, old.width, old.height, matrix, true)
            super.setImageBitmap(flipped)
            clampTranslation()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun toggleFlipY() {
        try {
            flipY = if (flipY == 1) -1 else 1

            val drawable = this@MaskImageView.drawable
            val old = (drawable as BitmapDrawable).bitmap
            val matrix = Matrix()
            matrix.preScale(1.0f, -1.0f)
            val flipped: Bitmap = Bitmap.createBitmap(old, 0, 0, old.width, old.height, matrix, true)
            super.setImageBitmap(flipped)
            clampTranslation()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * With a mask set, the mask is drawn into an offscreen layer stretched to the view bounds
     * whatever its aspect ratio. The drawable then paints through its matrix under SRC_IN, so only
     * the mask's alpha decides which image pixels survive.
     */
    override fun onDraw(canvas: Canvas) {
        val w = getWidth().toFloat()
        val h = getHeight().toFloat()
        val layerBounds = RectF(0f, 0f, w, h)
        val drawable = drawable
        val maskBitmapSave = this.maskBitmap
        if (maskBitmapSave != null && drawable != null) {
            // Draw the mask into a layer, then draw the image with SRC_IN so it only shows inside the mask
            val paint = (drawable as BitmapDrawable).paint
            val saved = canvas.saveLayer(layerBounds, null, Canvas.ALL_SAVE_FLAG)
            paint.isAntiAlias = true
            paint.isFilterBitmap = false
            // Clears the fresh layer to fully transparent, so areas outside the mask stay empty.
            canvas.drawARGB(0, 0, 0, 0)
            paint.color = -0x1
            val destRect = RectF()
            destRect.left = 0f
            destRect.top = 0f
            destRect.right = getWidth().toFloat()
            destRect.bottom = getHeight().toFloat()
            canvas.drawBitmap(
                maskBitmapSave,
                Rect(
                    0, 0,
                    maskBitmapSave.getWidth(),
                    maskBitmapSave.getHeight()
                ),
                layerBounds, null
            )
            paint.color = -0x1
            // The xfermode is set on the drawable's own paint, so it is put back after drawing;
            // otherwise later unmasked draws would also use SRC_IN.
            val prevMode = paint.xfermode
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            super.onDraw(canvas)
            paint.xfermode = prevMode
            // Composites the masked layer onto the view's canvas.
            canvas.restoreToCount(saved)
        } else {
            super.onDraw(canvas)
        }
    }

    /**
     * The raw listener receives every event while the element type is not MASK. Pan and zoom run
     * only while the type is NONE or MASK, only after the gesture detector declines the event, and
     * only if this view's mTag equals the selected index. Returning true keeps the rest of the
     * gesture stream coming.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (EditorState.elementType == ElementType.NONE || EditorState.elementType != ElementType.MASK) {
            mEventCallbackListener?.onRawTouch(event)
        }
        if (EditorState.elementType == ElementType.NONE || EditorState.elementType == ElementType.MASK) {
            val v = gestureDetector?.onTouchEvent(event) ?: false
            if (v) {
                return true
            }
            // A selected index of -1 means no view is selected, so the event is consumed without
            // moving anything.
            if (ImageFiles.selectedIndex != -1) {
                if (ImageFiles.selectedIndex != mTag) {
                    return true
                }
            } else {
                return true
            }

            val touchCount = event.pointerCount
            val actionPointer = event.action

            when (actionPointer) {
                MotionEvent.ACTION_MOVE -> {
                    if (touchCount >= 2 && multiTouchActive) {
                        val distance = touchDistance(event.getX(0), event.getX(1), event.getY(0), event.getY(1))
                        // The change in finger spread is divided by the view diagonal. On a
                        // 600x800 view the diagonal is 1000, so spreading by 50 gives a factor of
                        // 0.05, and zoomAt receives 1.05 squared, about 1.1025.
                        val factor = (distance - lastPointerDistance) / sqrt((mWidth * mWidth + mHeight * mHeight).toDouble()).toFloat()
                        lastPointerDistance = distance
                        val scaleAmount = 1f + factor
                        // The pivot is always the view centre, not the point between the fingers.
                        zoomAt(scaleAmount * scaleAmount, mWidth / 2, mHeight / 2)
                        clampTranslation()
                    } else if (!multiTouchActive) {
                        // The image follows the finger: a move from x 100 to 130 gives a deltaX of
                        // -30, and the image is translated by +30.
                        val deltaX = lastTouchX - event.x.toInt()
                        val deltaY = lastTouchY - event.y.toInt()
                        lastTouchX = event.x.toInt()
                        lastTouchY = event.y.toInt()
                        imageMatrix.postTranslate(-deltaX.toFloat(), -deltaY.toFloat())
                        clampTranslation()
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, 262 -> {
                    // For ACTION_UP, pointerCount still includes the lifting finger, so a final
                    // single finger reports 1 here.
                    if (event.pointerCount <= 1) {
                        multiTouchActive = false
                    }
                }

                // Records the starting spread or the starting point. The block that follows then
                // sees a spread change or a move of zero, so zoomAt gets factor 1 and the net
                // effect is only a re-clamp.
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN, 261 -> {
                    if (touchCount >= 2) {
                        lastPointerDistance = touchDistance(event.getX(0), event.getX(1), event.getY(0), event.getY(1))
                        multiTouchActive = true
                    } else {
                        lastTouchX = event.x.toInt()
                        lastTouchY = event.y.toInt()
                    }

                    if (touchCount >= 2 && multiTouchActive) {
                        val distance = touchDistance(event.getX(0), event.getX(1), event.getY(0), event.getY(1))
                        val factor = (distance - lastPointerDistance) / sqrt((mWidth * mWidth + mHeight * mHeight).toDouble()).toFloat()
                        lastPointerDistance = distance
                        val scaleAmount = 1f + factor
                        zoomAt(scaleAmount * scaleAmount, mWidth / 2, mHeight / 2)
                        clampTranslation()
                    } else if (!multiTouchActive) {
                        val deltaX = lastTouchX - event.x.toInt()
                        val deltaY = lastTouchY - event.y.toInt()
                        lastTouchX = event.x.toInt()
                        lastTouchY = event.y.toInt()
                        imageMatrix.postTranslate(-deltaX.toFloat(), -deltaY.toFloat())
                        clampTranslation()
                    }
                }
            }
        }

        return true
    }


    /**
     * Arguments come as both X values, then both Y values, not as two points.
     */
    fun touchDistance(x1: Float, x2: Float, y1: Float, y2: Float): Float {
        val dx = x1 - x2
        val dy = y1 - y2
        return sqrt((dx * dx + dy * dy).toDouble()).toFloat()
    }

    fun getMatrixValue(matrix: Matrix, valueIndex: Int): Float {
        matrix.getValues(matrixValues)
        return matrixValues[valueIndex]
    }

    /**
     * Called from the constructor, setImageBitmap and setImageResource; each call builds a new
     * GestureDetector. Listeners are registered only if a drawable is present at that moment.
     */
    fun initGestures() {
        scaleType = ScaleType.MATRIX
        val selectedDrawable = drawable
        if (selectedDrawable != null) {
            intrinsicWidth = selectedDrawable.intrinsicWidth
            intrinsicHeight = selectedDrawable.intrinsicHeight
            // Android calls a view's own touch listener before onTouchEvent; see onTouch for how
            // this affects the override.
            setOnTouchListener(this)
            setOnDragListener(this)
        }

        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                imageTouchListener?.onDoubleTap2(e)
                return super.onDoubleTap(e)
            }

            override fun onDown(e: MotionEvent): Boolean {
                if (imageTouchListener != null) {
                    // Integer.parseInt throws NumberFormatException for a tag that is not numeric.
                    if (tag != null && tag.toString().isNotEmpty()) {
                        mTag = Integer.parseInt(tag.toString())
                    }
                    imageTouchListener?.onTouch(this@MaskImageView, e)
                }
                // Returning false for the down event means the detector does not consume it, so
                // onTouchEvent goes on to record the touch start.
                return false
            }

            override fun onLongPress(e: MotionEvent) {
                super.onLongPress(e)
                imageTouchListener?.onLongPress2(this@MaskImageView, e)
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                if (imageTouchListener != null) {
                    if (EditorState.elementType == ElementType.NONE || EditorState.elementType == ElementType.MASK) {
                        if (tag != null && tag.toString().isNotEmpty()) {
                            this@MaskImageView.mTag = Integer.parseInt(tag.toString())
                        }
                        // When mTag is not an Int, the listener receives -1.
                        imageTouchListener?.onSingleTap(e, (this@MaskImageView.mTag as? Int) ?: -1)
                    }
                }
                return true
            }
        })
    }

    fun isGradientEnabled(): Boolean {
        return gradientEnabled
    }

    fun setTintEnabled(enabled: Boolean) {
    }

    /**
     * The mask shape, filled with the given colour, becomes the displayed image and is refitted by
     * the setImageBitmap override. The mask must have been set first, or the !! throws.
     */
    fun setBgColor(color: Int) {
        gradientEnabled = false
        bgColor = color
        setImageBitmap(tintBitmap(maskBitmap!!, color))
        // Clears the reference that setImageBitmap may have just filled with the tinted bitmap.
        if (originalBitmap != null) {
            originalBitmap = null
        }
    }

    fun setColorForSticker(tintX: Float) {
        // Only stores the value and redraws; getThumbXBoxed reads it back.
        thumbX = tintX
        invalidate()
    }

    /**
     * Keeps a copy of the alpha alongside the View's own alpha.
     */
    fun setElementAlpha(alpha: Float) {
        mAlpha = alpha
        this.setAlpha(alpha)
    }

    /**
     * Refits only when this view is the selected one. Example: a 1000x1000 image in a 600x800
     * frame gets 0.6, but 600 is less than 800, so it gets 0.8 and is shifted left by 100; in an
     * 800x600 frame it gets 0.8 and is shifted up by 100.
     */
    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        if (mTag != -1) {
            if (ImageFiles.selectedIndex == mTag) {
                mWidth = r - l
                mHeight = b - t
                imageMatrix.reset()

                fitScale = mWidth.toFloat() / intrinsicWidth
                if (fitScale * intrinsicHeight < mHeight) {
                    fitScale = mHeight.toFloat() / intrinsicHeight
                    imageMatrix.postScale(fitScale, fitScale)
                    // Centres the picture: half of its overflow on each side.
                    val translateX = (mWidth - fitScale * intrinsicWidth) / 2
                    val translateY = 0
                    imageMatrix.postTranslate(translateX.toFloat(), translateY.toFloat())
                } else {
                    imageMatrix.postScale(fitScale, fitScale)
                    val translateX = 0
                    val translateY = (mHeight - fitScale * intrinsicHeight) / 2
                    imageMatrix.postTranslate(translateX.toFloat(), translateY.toFloat())
                }

                setImageMatrix(imageMatrix)
                // The fitted scale becomes the zoom floor. zoomAt with factor 1 then only clamps,
                // because mScale already equals fitScale.
                minScale = fitScale
                zoomAt(1f, mWidth / 2, mHeight / 2)
                clampTranslation()
                return super.setFrame(l, t, r, b)
            } else {
                return super.setFrame(l, t, r, b)
            }
        }

        return super.setFrame(l, t, r, b)
    }

    /**
     * The order matters: matrix mode first, then the new drawable, then initGestures to read its
     * intrinsic size, and then setFrame with the current bounds so a selected view is refitted
     * immediately.
     */
    override fun setImageBitmap(bm: Bitmap?) {
        scaleType = ScaleType.MATRIX
        super.setImageBitmap(bm)
        fitScale = 1.0f
        initGestures()
        setFrame(left, top, right, bottom)
        if (originalBitmap == null) {
            originalBitmap = bm
        }
    }

    /**
     * Unlike setImageBitmap, this does not refit the matrix or capture originalBitmap.
     */
    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        initGestures()
    }

    /**
     * This neither calls initGestures nor refits, so the intrinsic sizes from the previous
     * drawable stay in use.
     */
    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        if (originalBitmap == null) {
            val drawable = this@MaskImageView.drawable
            originalBitmap = (drawable as? BitmapDrawable)?.bitmap
        }
    }

    fun setMaskBitmap(bitmap: Bitmap) {
        // In onDraw only the mask's alpha counts under SRC_IN, and setBgColor tints the mask
        // again, so this grey does not show through either path.
        maskBitmap = tintBitmap(bitmap, Color.parseColor("#e5e5e5"))
        invalidate()
    }

    /**
     * The SRC_IN colour filter keeps each source pixel's alpha and replaces its colour, so
     * transparent areas stay transparent. The input bitmap is left unchanged.
     */
    fun tintBitmap(bitmap: Bitmap, color: Int): Bitmap {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.isFilterBitmap = false
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        Canvas(output).drawBitmap(bitmap, 0.0f, 0.0f, paint)
        return output
    }

    fun imageAdd(): Boolean {
        return imageAdd
    }

    fun isColorSeekbarEnable(): Boolean {
        return colorSeekbarEnable
    }

    /**
     * Limits the factor so the resulting scale stays between minScale and maxScale; the upper
     * limit is checked only when growing. Example: at scale 5, a request of 1.5 would give 7.5, so
     * the factor becomes 1.2. The first translate keeps the view centre fixed: x = w/2 maps to
     * f*w/2 - (f*w - w)/2 = w/2.
     */
    fun zoomAt(scale: Float, pivotX: Int, pivotY: Int) {
        var scaleFactor = scale
        if (mScale * scale < minScale) {
            scaleFactor = minScale / mScale
        }

        if (scale >= 1.0f && mScale * scale > maxScale) {
            scaleFactor = maxScale / mScale
        }

        imageMatrix.postScale(scaleFactor, scaleFactor)
        imageMatrix.postTranslate(-(mWidth * scaleFactor - mWidth) / 2.0f, -(mHeight * scaleFactor - mHeight) / 2.0f)
        // The last two shifts are zero when the pivot is the view centre, as it is for every call
        // in this class.
        imageMatrix.postTranslate(-(pivotX - (mWidth / 2)) * scaleFactor, 0f)
        imageMatrix.postTranslate(0f, -(pivotY - (mHeight / 2)) * scaleFactor)
        setImageMatrix(imageMatrix)
    }

    override fun onDrag(v: View, event: DragEvent): Boolean {
        // Throws if no ImageTouchListener has been set.
        imageTouchListener!!.onDrag2(v, event)
        return true
    }

    /**
     * Because this view is its own touch listener, dispatch calls this first. It runs only the
     * base View handling, and the overridden onTouchEvent runs only when that returns false.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

    fun getBgColor() : Int {
        return bgColor
    }

    fun setImageTouchListener(imageTouchListener: ImageTouchListener) {
        this.imageTouchListener = imageTouchListener
    }

    /**
     * Receives the events the gesture detector and drag listener report; onSingleTap also gets the
     * parsed view tag, or -1.
     */
    interface ImageTouchListener {
        fun onSingleTap(e: MotionEvent, tag: Int)
        fun onLongPress2(view: View, e: MotionEvent)
        fun onTouch(view: View, e: MotionEvent)
        fun onDoubleTap2(e: MotionEvent)
        fun onDrag2(view: View, dragEvent : DragEvent)
    }

    /**
     * Receives each touch event before gesture handling, but only while the element type is not
     * MASK.
     */
    interface EventCallbackListener {
        fun onRawTouch(event: MotionEvent)
    }
}
