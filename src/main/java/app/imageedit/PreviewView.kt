/*
 * Image view that shows either a solid-colour rectangle or oval, optionally under a ripple, or a
 * named gradient masked to the shape of its current image. It routes touches according to the
 * editor's current element type. Assigning bgColor leaves gradient mode and rebuilds the shape,
 * while setGradientResource hands the gradient to applyMask. The mask is taken from whatever
 * drawable the view holds at that moment, so the order of these calls decides the result.
 */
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
import app.data.EditorState
import app.util.BitmapUtils.Companion.drawableToBitmap
import com.talrivo.pojos.ElementType

class PreviewView(context: Context) : AppCompatImageView(context) {

    private var gestureDetector: GestureDetector? = null

    companion object {
        const val DEFAULT_SHAPE_TYPE = 0

    }

    var viewType = "b"
    var viewRadius = 0.0
    var shapeRadius = 0f

    var shapeType: Int = DEFAULT_SHAPE_TYPE

    var adapterItemColorIndex = -1

    var colorSeekbarEnable = false

    var rippleEnabled = false

    var thumbX = 30f

    /**
     * A shapeType of 0 gives a rectangle and any other value an oval, and a shapeRadius of 0 or
     * less leaves the default corners.
     */
    fun applyGradientDrawable() {
        try {
            val gd = GradientDrawable()
            gd.setColor(bgColor) // Changes this drawbale to use a single color instead of a gradient
            if (shapeType == 0) {
                gd.shape = GradientDrawable.RECTANGLE
            } else {
                gd.shape = GradientDrawable.OVAL
            }
            if (shapeRadius > 0) {
                gd.cornerRadius = shapeRadius
            }


            this.setImageDrawable(gd)
            // The ripple takes the shape just set as its content with no mask layer, so the ripple
            // is masked against that shape.
            if (rippleEnabled) {
                this.setImageDrawable(
                    RippleDrawable(
                        ColorStateList.valueOf(
                            Color.parseColor(
                                "#B3E2F4E6"
                            )
                        ), this.drawable, null
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getThumbXBoxed(): Float? {
        return thumbX
    }

    fun setColorForSticker(color: Float) {
        thumbX = color
        invalidate()
    }

    var maskBitmap: Bitmap? = null

    fun setEditEnabled(editable: Boolean) {

    }

    var mAlpha = 1f

    fun setElementAlpha(value: Float) {
        mAlpha = value
        alpha = value
    }

    /**
     * Every assignment, even of the same colour, leaves gradient mode and rebuilds the shape. The
     * field is set before the rebuild so the new colour is read. The initial BLACK does not run
     * this setter.
     */
    var bgColor = Color.BLACK
        set(value) {
            gradientEnabled = false
            field = value
            applyGradientDrawable()
        }


    var mIsClick = "0"


    var gradientEnabled = false

    var gradientResourceName = ""


    var backgroundColor = "#ffffff"


    fun setGradientResource(gradientResourceName: String, width: Int, height: Int) {
        try {
            // gradientEnabled is set even if the lookup below fails. An unknown name gives id 0,
            // and the getDrawable call for it throws and is caught below.
            gradientEnabled = true
            this.gradientResourceName = gradientResourceName

            val res = context.resources
            val mDrawableName: String = gradientResourceName
            val resourceId =
                res.getIdentifier(mDrawableName, "drawable", context.getPackageName())

            val drawable = ResourcesCompat.getDrawable(resources, resourceId, null)

            if (drawable != null) {
                applyMask(drawableToBitmap(drawable, width, height), width, height)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses DST_IN to keep colorBase, scaled to width by height, only where the current drawable
     * has alpha. For example, a transparent corner of the shape leaves that corner of the result
     * transparent. The result becomes the view's image, so a second call masks against this result
     * rather than the original shape.
     */
    fun applyMask(colorBase: Bitmap, width: Int, height: Int): Bitmap? {
        gradientEnabled = true
        var cutImage: Bitmap? = null
        // Only OutOfMemoryError is caught here, and other exceptions reach the caller.
        try {
            val s = drawable
            val sourceBitmap = drawableToBitmap(s, width, height)
//Create result bitmap output
            cutImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val cropImage = Bitmap.createScaledBitmap(colorBase, width, height, true)

            val mCanvas = Canvas(cutImage)
//draw our color image first
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            //Set XFERMODE
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

            // The gradient has to be on the canvas first, because DST_IN keeps the existing pixels
            // according to the alpha of what is drawn next.
            mCanvas.drawBitmap(cropImage, 0f, 0f, null)

//draw our source images alpha channel as a mask
            mCanvas.drawBitmap(sourceBitmap, 0f, 0f, paint)
            paint.setXfermode(null)
            paint.setStyle(Paint.Style.STROKE)

            setImageBitmap(null)
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageDrawable(null)

            setImageDrawable(BitmapDrawable(resources, cutImage))
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        return cutImage
    }

    var mCallbackListener: OnShapeTapListener? = null
    var mEventCallbackListener: OnShapeEventListener? = null

    /**
     * gestureDetector is assigned only here, so every constructed view has one.
     */
    init {

        gestureDetector = GestureDetector(context, ShapeGestureListener2(this))
    }

    interface OnShapeEventListener {
        fun onEvent(e: MotionEvent)
    }

    interface OnShapeTapListener {
        fun onTap(e: MotionEvent)
    }

    /**
     * In NONE, BACKGROUND, BG or DRAW modes the event goes only to the detector, whose listener
     * passes confirmed single taps to mCallbackListener. Every non-null event is consumed, so the
     * view keeps receiving the rest of the gesture.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {

            val elementType = EditorState.currentElementType
            if (elementType == ElementType.NONE ||
                elementType == ElementType.BACKGROUND ||
                elementType == ElementType.BG ||
                elementType == ElementType.DRAW
            ) {
                if (gestureDetector != null) {
                    gestureDetector!!.onTouchEvent(event)
                    return true
                }
            }
            // Without a gesture detector the event goes to the event listener
            mEventCallbackListener?.onEvent(event)
            return true
        }
        return false
    }
}
