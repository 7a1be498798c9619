package app.imageedit

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat

import com.talrivo.pojos.ElementType

import app.data.EditorState
import app.util.BitmapUtils

class ShapeImageView : AppCompatImageView {
    var thumbX: Float = 30f

    var strokeColor: Int = Color.TRANSPARENT
        set(strokeColor) {
            field = strokeColor
            updateDrawable()
        }
    var strokeCorner: Int = 0
    var shapeType: Int = 0
    var bgColor: Int = 0
    var strokeWidth: Int = 1
    var rippleEnabled: Boolean = false
    var mCallbackListener: ClickListener? = null

    companion object {
        const val DEFAULT_STATE = 0
    }

    fun setColorForSticker(x1: Float) {
        thumbX = x1
        invalidate()
    }

    constructor(context: Context) : super(context, null)

    private var mGestureDetector: GestureDetector? = GestureDetector(
        context,
        ShapeGestureListener(this)
    )
    var mEventCallbackListener: TouchListener? = null

    /**
     * update drawable with current shape, color and stroke settings
     */
    fun updateDrawable() {
        try {
            // Builds a fresh drawable on every call, so any mask applied earlier by applyMask is
            // replaced by the plain shape.
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(bgColor)
            // Only shapeType 0 gives a rectangle; every other value draws an oval.
            if (shapeType == 0) {
                gradientDrawable.shape = GradientDrawable.RECTANGLE
            } else {
                gradientDrawable.shape = GradientDrawable.OVAL
            }
            gradientDrawable.setStroke(strokeWidth, strokeColor)

            // The corner radius only rounds the RECTANGLE shape; an oval ignores it.
            gradientDrawable.cornerRadius = strokeCorner.toFloat()
            setImageDrawable(gradientDrawable)

            if (rippleEnabled) {
                // Wraps the drawable set just above, so the ripple is drawn over the current shape
                // rather than replacing it.
                val rippleDrawable = RippleDrawable(
                    ColorStateList.valueOf(Color.parseColor("#B3E2F4E6")),
                    drawable,
                    null
                )
                // Clearing first makes the view drop the gradient it holds, because that gradient
                // is now inside the ripple.
                setImageDrawable(null)
                setImageDrawable(rippleDrawable)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var mIsClick = "0"
    var backgroundColor = "ffffff"
    var gradientEnabled = false
    var colorSeekbarEnable = false
    var gradientResourceName = ""

    var maskBitmap: Bitmap? = null

    /**
     * load gradient from Drawable resources
     * @param name  name of resources
     */
    fun loadGradientResource(name: String, width: Int, height: Int) {
        try {
            // set isGradientEnabled flag
            gradientEnabled = true
            gradientResourceName = name
            // load bitmap from resources
            val res = resources
            // getIdentifier returns 0 for an unknown name, and getDrawable then throws, which the
            // catch below absorbs.
            val id = context.resources.getIdentifier(name, "drawable", context.packageName)
            val drawable = ResourcesCompat.getDrawable(res, id, null)
            if (drawable != null) {
                val bitmap = BitmapUtils.drawableToBitmap(drawable, width, height)

                // apply bitmap as mask
                applyMask(bitmap, width, height)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var stroRadius: Double = 0.0
    var stroWidth: Double = 0.0
    var stroColor: String = "#ffffff"
    var viewType: String = "b"
    /**
     * apply bitmap as mask to ImageView
     * @param mask  bitmap to be used as mask of gradient
     */
    fun applyMask(mask: Bitmap, width: Int, height: Int): Bitmap? {
        var resultBitmap: Bitmap? = null
        try {
            // Enable isGradientEnabled flag
            gradientEnabled = true
            // get current drawable and resize it to the given size
            val d = drawable

            // The current drawable is the source; if no drawable is set yet, the exception is not
            // caught here because only OutOfMemoryError is.
            val bitmap = BitmapUtils.drawableToBitmap(d, width, height)
            // create new bitmap for store result
            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            var bitmapMask: Bitmap? = null
            bitmapMask = Bitmap.createScaledBitmap(mask, width, height, true)

            // Create new Bitmap by combining target and mask bitmap
            // create Canvas with new Bitmap
            val canvas = Canvas(resultBitmap)
            // create paint tool with XFORM mode
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            // DST_IN keeps the mask pixels only where the source drawn next is opaque, scaled by
            // the source alpha.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

            // draw resized mask bitmap to canvas
            canvas.drawBitmap(bitmapMask!!, 0f, 0f, null)

            // draw resized source bitmap to canvas
            canvas.drawBitmap(bitmap, 0f, 0f, paint)

            // remove paint tool
            paint.xfermode = null
            // The paint is not used after this point.
            paint.style = Paint.Style.STROKE
            // set resultBitmap as source

            setImageBitmap(null)
            // The result already has the requested size, so CENTER_CROP only crops when the view's
            // aspect ratio differs.
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageDrawable(BitmapDrawable(resources, resultBitmap))
        } catch (ignored: OutOfMemoryError) {
            ignored.printStackTrace()
        }

        return resultBitmap
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false

        // Gestures are handled only in the NONE and STRO element states; in every other state the
        // touch goes to mEventCallbackListener.
        if (EditorState.elementType == ElementType.NONE || EditorState.elementType == ElementType.STRO) {
            // 1. Handle basic gestures
            if (mGestureDetector != null) {
                mGestureDetector?.onTouchEvent(event)

                // Returning here means mEventCallbackListener never sees the events that the
                // gesture detector handles.
                return true
            }
        }
        // 2. Pass the touch event to the specialized listener
        if (mEventCallbackListener != null) {
            mEventCallbackListener!!.onShapeTouch(event)
        }
        // 3. Stop further handling of this event
        return true
    }

    var adapterItemColorIndex: Int = -1

    var mAlpha: Float = 1f

    fun setElementAlpha(value: Float) {
        mAlpha = value
        alpha = value
        invalidate()
    }

    val isGradientEnabled: Boolean
        get() = gradientEnabled

    interface TouchListener {
        fun onShapeTouch(event: MotionEvent?)
    }


    interface ClickListener {
        fun onShapeClick(event: MotionEvent)
    }
}
