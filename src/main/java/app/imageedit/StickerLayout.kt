/*
 * Wraps a sticker image and three handle buttons (delete, rotate, scale) in a movable, resizable,
 * rotatable RelativeLayout that is placed by its margins inside a parent RelativeLayout. The
 * constructor inflates the child views, sets the starting size and attaches a touch listener to
 * each handle and to the image. The listeners share the base, size, margin and pivot fields: each
 * one seeds them on ACTION_DOWN and reads them on ACTION_MOVE, so one gesture's values carry over
 * until the next down. While dragging, the two baseline views show when the sticker's centre lines
 * up with the container's centre. The parent must be a RelativeLayout and viewChangeListener must
 * be set before the first touch.
 */
package app.imageedit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import com.talrivo.R
import com.talrivo.pojos.ElementType
import com.talrivo.views.BGImageView
import app.data.EditorState
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * v is cast to RelativeLayout and used as the drag and size container; width and height become the
 * starting layout params. The two baseline views are only shown and hidden here.
 */
class StickerLayout(activity: Activity, v: View, verticalBaseLine: View, horizontalBaseLine: View, width: Int, height: Int) : RelativeLayout(activity) {

    /**
     * Handles touches on the layout itself. onDown returns true so the detector keeps getting the
     * gesture and can confirm a single tap, which goes to mCallbackListener; with no listener the
     * tap is not consumed.
     */
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            mCallbackListener?.let {
                it.onTap(e)
                return true
            }
            return false
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            return super.onDoubleTap(e)
        }

        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            super.onLongPress(e)
        }
    })

    /**
     * Receives raw touch events whenever the current element type is neither NONE nor O.
     */
    var mEventCallbackListener: EventCallbackListener? = null

    internal var cntx: Activity
    var viewContainer: RelativeLayout
    var mInflater: LayoutInflater
    var mVViewBaseLine: View
    var mHViewBaseLine: View
    var mAlpha: Float = 1f
    /**
     * Pivot in parent coordinates, set by RotateListener from the margins plus half the view size.
     */
    internal var pivx: Int = 0
    internal var pivy: Int = 0
    /**
     * Rotation of the layout when a rotate gesture starts; the move angle is added to it.
     */
    internal var startDegree: Float = 0.toFloat()

    /**
     * Meaning depends on the listener. DragListener keeps the raw touch minus the margin,
     * ScaleListener keeps the raw touch at down, and RotateListener keeps the touch vector from
     * the pivot with y pointing up.
     */
    internal var basex: Int = 0
    internal var basey: Int = 0

    /**
     * Layout size at the start of a scale gesture or a second finger.
     */
    internal var basew: Int = 0
    internal var baseh: Int = 0

    /**
     * Margins at the start of a scale gesture; ScaleListener moves the margins away from these by
     * the size change.
     */
    internal var margl: Float = 0.toFloat()
    internal var margt: Float = 0.toFloat()

    internal var layBg: RelativeLayout
    internal var layGroup: RelativeLayout
    internal var btndel: ImageButton
    internal var btnrot: ImageButton
    internal var btnscl: ImageButton
    internal var frameView: BGImageView

    var frameBaseline: FrameLayout

    var colorName: String
    /**
     * Full display size in pixels, read once in init.
     */
    internal var size: IntArray


    var mCallbackListener: TapListener? = null

    var adapterItemColorIndex: Int = -1
    /**
     * Setting a colour turns gradientEnabled off. With tint enabled it tints the current image;
     * otherwise it replaces the image with a plain ColorDrawable, so any gradient drawable is
     * dropped.
     */
    var bgColor: Int = Color.BLACK
        set(color) {
            field = color
            gradientEnabled = false
            if (frameView.tintEnabled) {
                frameView.setImageTintList(ColorStateList.valueOf(color))
            } else {
                frameView.setImageDrawable(null)
                frameView.setImageDrawable(ColorDrawable(color))
            }
        }

    internal var freeze: Boolean = false

    /**
     * Used by delete, drag-down and tap, so it must be set before any of these, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewChangeListener: ViewChangeListener

    /**
     * Stored by setColorForSticker and read back through getBoxedThumbX; starts at 30.
     */
    var thumbX = 30f

    interface ViewChangeListener {

        fun onSelect(frameLayout: View, text: String)
        fun onRemove(frameLayout: View, text: String)
    }


    fun setmViewChangeListener(viewChangeListener: ViewChangeListener) {
        this.viewChangeListener = viewChangeListener
    }

    interface TapListener {
        fun onTap(e: MotionEvent)
    }

    interface EventCallbackListener {
        fun onEvent(e: MotionEvent)
    }


    /**
     * Set to true by applyGradient and back to false by the bgColor setter.
     */
    var gradientEnabled: Boolean = false

    var gradientResourceName: String = ""
    var colorSeekbarEnable: Boolean = false

    companion object {
        /**
         * Looks up a drawable by name in the app package and stretches it over the image with
         * FIT_XY. The flag and name are stored before the lookup, so they stay set even if the
         * lookup throws; any exception is caught and printed.
         */
        fun applyGradient(context: StickerLayout, res: String) {
            val hContainer = context.width
            val vContainer = context.height
            try{
                context.gradientEnabled = true

                context.gradientResourceName = res

                val resources = context.resources
                val resourceId = context.context.resources.
                        getIdentifier(res, "drawable",
                                context.context.packageName)

                // getIdentifier returns 0 for an unknown name, which makes getDrawable throw; a
                // null drawable leaves the current image in place.
                val image = ResourcesCompat.getDrawable(resources, resourceId, null)
                image?.let{
                    context.frameView.scaleType = ImageView.ScaleType.FIT_XY

                    context.frameView.setImageDrawable(image)
                }
            }catch (ex: Exception){
                ex.printStackTrace()
            }

        }
    }


    /**
     * Only hides the handles; DragListener and the tap listener show them again on selection.
     */
    fun hideControls() {
        btndel.visibility = View.GONE
        btnrot.visibility = View.GONE
        btnscl.visibility = View.GONE

    }

    /**
     * Returns [width, height] of the default display in pixels.
     */
    fun getScreenSizeInPixels(): IntArray {
        val metrics = DisplayMetrics()
        cntx.windowManager.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        return intArrayOf(width, height)
    }


    init {
        this.cntx = activity
        this.mVViewBaseLine = verticalBaseLine
        this.mHViewBaseLine = horizontalBaseLine
        viewContainer = v as RelativeLayout
        size = getScreenSizeInPixels()
        layGroup = this

        // The container's size is read here, so if it has not been laid out yet these are 0 until
        // a touch sets them.
        basex = v.getWidth() / 2
        basey = v.getHeight() / 2
        pivx = v.getWidth() / 2
        pivy = v.getHeight() / 2
        layBg = v
        this.mInflater = this.cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with attachToRoot true puts the children under this layout, which the
        // findViewById calls below rely on, so this step must come before them.
        this.mInflater.inflate(R.layout.moving_view_layout, this, true)
        val layoutParams = RelativeLayout.LayoutParams(width, height)

        layGroup.setLayoutParams(layoutParams)
        btndel = findViewById(R.id.btnClose)
        btnrot = findViewById(R.id.btnRotate)
        btnscl = findViewById(R.id.btnScale)
        frameBaseline = findViewById(R.id.frameBaseline)
        frameBaseline.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        colorName = ""

        btnscl.setOnTouchListener(ScaleListener())
        btnrot.setOnTouchListener(RotateListener())
        btndel.setOnClickListener(DeleteClickListener())

        frameView = findViewById(R.id.frameView)
        frameView.setOnTouchListener(DragListener())

        // Resolves the theme's selectableItemBackground to a resource id; if the attribute is
        // missing the id is 0 and the image gets no background.
        val typedArray = context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground))
        val backgroundResource = typedArray.getResourceId(0, 0)
        typedArray.recycle()
        frameView.setBackgroundResource(backgroundResource)

        thumbX = 30f
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event is not consumed; any other event is always consumed below.
        if(event == null) return false
        // Taps are handled only when EditorState.currentElementType is NONE or O. Otherwise events
        // go to mEventCallbackListener. This view consumes the event in both cases.
        when (EditorState.currentElementType) {
            ElementType.NONE, ElementType.O -> {
                gestureDetector.onTouchEvent(event)
                return true
            }
            else -> {
                mEventCallbackListener?.onEvent(event)
                return true
            }
        }
    }

    /**
     * Only stores the value and redraws; no colour is applied here.
     */
    fun setColorForSticker(d:Float){
        thumbX = d
        invalidate()
    }

    /**
     * Always returns the stored value, never null, despite the nullable type.
     */
    fun getBoxedThumbX(): Float? {
        return thumbX
    }

    /**
     * Keeps mAlpha in step with the view's own alpha.
     */
    fun setElementAlpha(alpha:Float) {
        this.mAlpha = alpha
        setAlpha(alpha)
    }
    /**
     * Sends the colour to the image instead of this layout, so the layout's own background stays
     * unchanged.
     */
    override fun setBackgroundColor(color: Int) {
        frameView.setBackgroundColor(color)
    }

    inner class DeleteClickListener : View.OnClickListener {

        /**
         * Clicks the parent first, then reports removal with the tag as a string ("null" when no
         * tag is set), and only then detaches this layout from its parent.
         */
        override fun onClick(v: View) {
            layBg = getParent() as RelativeLayout
            layBg.performClick()
            viewChangeListener.onRemove(this@StickerLayout, tag.toString())
            layBg.removeView(layGroup)
        }
    }

    /**
     * Moves the sticker by rewriting its margins from raw screen coordinates. On down, basex =
     * rawX - leftMargin, so on move leftMargin = rawX - basex keeps the grab point under the
     * finger: down at rawX 400 with leftMargin 100 gives basex 300, and a move to rawX 450 gives
     * leftMargin 150.
     */
    inner class DragListener : View.OnTouchListener {

        /**
         * A separate detector used only for confirmed single taps; its result is what onTouch
         * returns.
         */
        private val gestureDetector = GestureDetector(cntx, TapGestureListener())

        /**
         * True while the sticker is held on the centre line of that axis.
         */
        private var verticalDragging = false
        private var horizontalDragging = false

        private var touchX: Int = 0
        private var touchY: Int = 0
        /**
         * Raw coordinate at which the snap began; 0 means no snap is active.
         */
        private var lastXAnchor: Int = 0
        private var lastYAnchor: Int = 0


        override fun onTouch(v: View, event: MotionEvent): Boolean {
            layBg = parent as RelativeLayout
            var rp: RelativeLayout.LayoutParams = layGroup.layoutParams as RelativeLayout.LayoutParams
            when (event.action and MotionEvent.ACTION_MASK) {
                // A second finger rebuilds the base offset from the primary pointer's raw position
                // and records the size and margins. The midpoint p1 and the distance d1 are
                // computed but not used.
                MotionEvent.ACTION_POINTER_DOWN -> {

                    val p1 = PointF(touchX.toFloat(), touchY.toFloat())
                    p1.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2)
                    basex = (event.rawX - rp.leftMargin).toInt()
                    basey = (event.rawY - rp.topMargin).toInt()
                    basew = layGroup.width
                    baseh = layGroup.height
                    layGroup.getLocationOnScreen(IntArray(2))

                    margl = rp.leftMargin.toFloat()
                    margt = rp.topMargin.toFloat()

                    val dx1 = event.getX(0) - event.getX(1)
                    val dy1 = event.getY(0) - event.getY(1)
                    val d1 = Math.sqrt((dx1 * dx1 + dy1 * dy1).toDouble()).toFloat()

                }
                // Rebases the offset on the raw position of pointer index 0, so the remaining
                // finger continues from the current margin.
                MotionEvent.ACTION_POINTER_UP -> {

                    basex = (event.rawX - rp.leftMargin).toInt()
                    basey = (event.rawY - rp.topMargin).toInt()
                }
                MotionEvent.ACTION_MOVE -> {

                    touchX = event.rawX.toInt()
                    touchY = event.rawY.toInt()

                    // Bounds on the new left margin. For a sticker 300 wide it must be above -100
                    // and below the parent width minus 50.
                    if (touchX - basex > -(layGroup.width * 2 / 6)) {

                        if (touchX - basex < layBg.width - layGroup.width / 6) {

                            // While snapped, moves of up to 3 px only shift basex so the margin
                            // stays put; a larger move releases the snap and applies the margin.
                            if (horizontalDragging) {

                                if (Math.abs(lastXAnchor - touchX) > 3) {

                                    horizontalDragging = false
                                    lastXAnchor = 0

                                    // A further cap keeps the left margin below the container
                                    // width minus 150.
                                    if ((touchX - basex < viewContainer.width - 150)) {

                                        rp.leftMargin = touchX - basex
                                    }
                                } else {

                                    basex = (touchX - rp.leftMargin).toFloat().toInt()
                                }
                            } else {

                                if ((touchX - basex < viewContainer.width - 150)) {

                                    rp.leftMargin = touchX - basex
                                }
                            }

                            // The centre check uses x, which reflects the last completed layout,
                            // not the margin just set in this move.
                            val childPosX = viewContainer.width / 2

                            // snap to the container's horizontal centre
                            if (this@StickerLayout.x + width / 2 >= childPosX - 3 && x + width / 2 <= childPosX + 3) {

                                mVViewBaseLine.visibility = View.VISIBLE
                                horizontalDragging = true

                                // Runs only on the first move of a snap: the offset is rebased at
                                // the snapped position and the thread sleeps 50 ms.
                                if (lastXAnchor <= 0) {

                                    basex = (touchX - rp.leftMargin).toFloat().toInt()

                                    try {
                                        Thread.sleep(50)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }

                                lastXAnchor = touchX

                            } else {

                                mVViewBaseLine.visibility = View.GONE
                                horizontalDragging = false
                            }
                        }
                    }

                    // Same scheme as the horizontal axis, but it releases after 8 px and caps at
                    // the container height minus 80. For a sticker 240 high the margin must be
                    // above -80 and below the parent height minus 40.
                    if (touchY - basey > -(layGroup.height * 2 / 6)) {

                        if (touchY - basey < layBg.height - layGroup.height / 6) {

                            if (verticalDragging) {

                                if (Math.abs(lastYAnchor - touchY) > 8) {

                                    verticalDragging = false
                                    lastYAnchor = 0

                                    if ((touchY - basey < viewContainer.height - 80)) {

                                        rp.topMargin = touchY - basey
                                    }
                                } else {

                                    basey = (touchY - rp.topMargin).toFloat().toInt()
                                }
                            } else {

                                if (touchY - basey < viewContainer.height - 80) {

                                    rp.topMargin = touchY - basey
                                }
                            }

                            val childPosY = viewContainer.height / 2

                            // snap to the container's vertical centre
                            if (y + height / 2 >= childPosY - 3 && y + height / 2 <= childPosY + 3) {

                                mHViewBaseLine.visibility = View.VISIBLE
                                verticalDragging = true

                                if (lastYAnchor <= 0) {

                                    basey = (touchY - rp.topMargin).toFloat().toInt()

                                    try {
                                        Thread.sleep(50)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }

                                lastYAnchor = touchY
                            } else {

                                mHViewBaseLine.visibility = View.GONE
                                verticalDragging = false
                            }
                        }
                    }
                    // Written on every move, whichever branches ran, before the params are applied
                    // again.
                    rp.rightMargin = -500
                    rp.bottomMargin = -50
                    layGroup.setLayoutParams(rp)
                }
                // Ends the drag by hiding both guides and clearing the snap state, so the next
                // gesture starts unsnapped.
                MotionEvent.ACTION_UP -> {

                    mVViewBaseLine.visibility = View.GONE
                    mHViewBaseLine.visibility = View.GONE
                    horizontalDragging = false
                    verticalDragging = false
                    lastYAnchor = 0
                    lastXAnchor = 0

                }
                // Starting a drag selects the sticker: the layout is clicked, onSelect is
                // reported, the handles are shown and the grab offsets are recorded.
                MotionEvent.ACTION_DOWN -> {

                    touchX = event.rawX.toInt()
                    touchY = event.rawY.toInt()

                    horizontalDragging = false
                    verticalDragging = false
                    lastXAnchor = 0
                    lastYAnchor = 0

                    layBg = parent as RelativeLayout

                    layGroup.performClick()
                    viewChangeListener.onSelect(this@StickerLayout, tag.toString())
                    btndel.visibility = View.VISIBLE
                    btnrot.visibility = View.VISIBLE
                    btnscl.visibility = View.VISIBLE

                    basex = (touchX - rp.leftMargin).toFloat().toInt()
                    basey = (touchY - rp.topMargin).toFloat().toInt()

                }
            }

            layGroup.invalidate()
            return gestureDetector.onTouchEvent(event)
        }

        /**
         * A confirmed single tap selects the sticker again and shows the handles, without clicking
         * the layout.
         */
        inner class TapGestureListener : GestureDetector.SimpleOnGestureListener() {

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                viewChangeListener.onSelect(this@StickerLayout, tag.toString())
                btndel.visibility = View.VISIBLE
                btnrot.visibility = View.VISIBLE
                btnscl.visibility = View.VISIBLE
                return true
            }
        }
    }


    /**
     * Resizes symmetrically around the centre: each axis grows by twice the finger's offset, and
     * its margin moves back by the offset. With basew 300 and dx 20 the width becomes 340 and the
     * left margin becomes margl - 20. Each axis is applied only while its size is over 150 and at
     * most 1.5 times the parent's.
     */
    inner class ScaleListener : View.OnTouchListener {

        @SuppressLint("NewApi")
        override fun onTouch(v: View, event: MotionEvent): Boolean {

            var dx: Int
            var dy: Int

            val x: Int = event.rawX.toInt()
            val y: Int = event.rawY.toInt()
            layBg = parent as RelativeLayout

            val rp: RelativeLayout.LayoutParams = layGroup.layoutParams as RelativeLayout.LayoutParams
            // The action is compared unmasked, so only ACTION_DOWN and ACTION_MOVE have effect;
            // other actions just invalidate.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {

                    basex = x
                    basey = y
                    basew = layGroup.width
                    baseh = layGroup.height
                    layGroup.getLocationOnScreen(IntArray(2))

                    margl = rp.leftMargin.toFloat()
                    margt = rp.topMargin.toFloat()
                }
                MotionEvent.ACTION_MOVE -> {

                    dx = x - basex
                    dy = y - basey

                    // atan2 in degrees, moved into 0 to 360.
                    var angle: Float = Math.toDegrees(atan2(dy.toDouble(), dx.toDouble()) + 0.0).toFloat()

                    if (angle < 0) {
                        angle += 360f
                    }

                    // The pointer offset is rotated into the sticker's own frame, so dragging
                    // along the rotated edge grows that edge. The length is taken once from the
                    // original offset and used for both components.
                    val len = sqrt(dx * dx + dy * dy.toDouble())
                    dx = (len * cos(Math.toRadians((angle - layGroup.rotation).toDouble()))).toInt()
                    dy = (len * sin(Math.toRadians((angle - layGroup.rotation).toDouble()))).toInt()

                    val newWidth: Int = basew + dx * 2
                    val newHeight: Int = baseh + dy * 2

                    if (newWidth <= layBg.width + layBg.width / 2 && newWidth > 150) {
                        rp.width = newWidth
                        rp.leftMargin = (margl - dx).toInt()
                    }

                    if (newHeight <= layBg.height + layBg.height / 2 && newHeight > 150) {
                        rp.height = newHeight
                        rp.topMargin = (margt - dy).toInt()
                    }

                    layGroup.setLayoutParams(rp)
                }
            }

            layGroup.invalidate()
            return false
        }

    }

    /**
     * Rotates the layout about its centre by the angle the finger has swept around it since
     * ACTION_DOWN, added to the rotation it had then.
     */
    inner class RotateListener : View.OnTouchListener {

        private var location = IntArray(2)
        private var touchDx: Int = 0
        private var touchDy: Int = 0


        @SuppressLint("NewApi")
        override fun onTouch(v: View, event: MotionEvent): Boolean {

            val rp: RelativeLayout.LayoutParams = layGroup.layoutParams as RelativeLayout.LayoutParams
            layBg = parent as RelativeLayout

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {

                    // The touch is made relative to the parent's screen position, so it matches
                    // the margin-based pivot.
                    layBg.getLocationOnScreen(location)
                    touchDx = event.rawX.toInt() - location[0]
                    touchDy = event.rawY.toInt() - location[1]
                    startDegree = layGroup.rotation
                    pivx = rp.leftMargin + this@StickerLayout.getWidth() / 2
                    pivy = rp.topMargin + this@StickerLayout.getHeight() / 2

                    // The start vector from pivot to finger, with y flipped so up is positive.
                    basex = touchDx - pivx
                    basey = pivy - touchDy
                }
                MotionEvent.ACTION_MOVE -> {
                    layBg.getLocationOnScreen(location)
                    touchDx = event.rawX.toInt() - location[0]
                    touchDy = event.rawY.toInt() - location[1]

                    var a: Int = pivy - touchDy
                    var b: Int = pivx - touchDx

                    // Angle of the start vector minus angle of the current vector, where the
                    // current vector is (touchDx - pivx, pivy - touchDy). Because y is flipped, a
                    // clockwise sweep gives a positive value, matching the clockwise
                    // View.rotation. Start vector (100, 0) is 0°; a finger straight below the
                    // pivot gives -90°, so the angle is 90.
                    var angle: Int = (Math.toDegrees(Math.atan2(basey.toDouble(), basex.toDouble())) - Math.toDegrees(atan2(a.toDouble(), -b.toDouble()))).toInt()

                    // The difference lies between -360 and 360, so adding 360 once puts it in 0 to
                    // 359; the int cast truncates fractions.
                    if (angle < 0) {
                        angle += 360
                    }

                    // For a non-negative start rotation, the modulo keeps the result below 360.
                    layGroup.rotation = ((startDegree + angle) % 360)

                    // show the guide only at right angles
                    if (layGroup.rotation == 0F || layGroup.rotation == 90F || layGroup.rotation == 180F || layGroup.rotation == 270F || layGroup.rotation == 360F) {
                        frameBaseline.visibility = View.VISIBLE
                    } else {
                        frameBaseline.visibility = View.GONE
                    }
                }
                // Lifting the finger always hides the right-angle guide.
                MotionEvent.ACTION_UP -> frameBaseline.visibility = View.GONE
            }

            layGroup.invalidate()
            return true
        }

    }

}
