package com.talrivo.activities

import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import com.bumptech.glide.load.engine.GlideException
import com.talrivo.R
import com.talrivo.pojos.ContentItem
import com.talrivo.views.BGImageView
import com.talrivo.views.sticker.TextStickerView
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import app.listeners.GradientApplyRunnable
import loading.ImageLoadListener
import sticker.TextSticker

class WorkSpaceActivity
{
    // Sets the view to GONE when the animation ends, so it stops taking layout space. Nothing here
    // restores it; the start and repeat callbacks do nothing.
    class HideOnAnimationEndListener(private val view: View) :
        Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}

        override fun onAnimationEnd(animation: Animation?) {
            view.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation?) {}
    }

    // Put in a coroutine context under the CoroutineExceptionHandler key, this catches uncaught
    // exceptions from coroutines started in that context. They are dropped without any logging.
    class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }

    // Repeats the move every 100 ms while the button is held down
    class StickerMoveDownListener(activity: WorkSpaceActivity) : View.OnTouchListener
    {
        // The runnable keeps a reference back to this listener so it can re-post itself on this
        // listener's current handler.
        val repeater: StickerMoveDownRunnable = StickerMoveDownRunnable(activity,this)
        // Null means no repeat is running. A non-null value means a press is active and the
        // repeater is queued on it.
        var handler: Handler? = null
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            try {
                if(event != null) {
                    when (event.getAction()) {
                        MotionEvent.ACTION_DOWN -> {
                            // The null check stops a second ACTION_DOWN from queuing a second
                            // repeater before ACTION_UP arrives.
                            if (handler == null) {
                                // The no-argument Handler binds to the looper of the thread
                                // delivering the touch, which is the UI thread. The repeater
                                // therefore touches views on that thread.
                                handler = Handler()
                                // The first step happens 100 ms after the press, not at once, so a
                                // quick tap may move nothing.
                                handler!!.postDelayed(repeater, 100)
                            }
                        }
                        MotionEvent.ACTION_UP ->
                            if (handler != null) {
                                // Removing the queued repeater and clearing the handler are both
                                // needed. The runnable re-posts through listener.handler, so once
                                // this is null and the queue is empty, the loop ends.
                                handler!!.removeCallbacks(repeater)
                                handler = null
                            }
                    }
                }
                // Returning false does not consume the event, so the view's own touch handling
                // still runs. The ACTION_UP arrives here only while that handling keeps the
                // gesture.
                return false
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
            return false
        }
    }

    class StickerMoveDownRunnable(private val activity: WorkSpaceActivity, private val listener:
    StickerMoveDownListener) : Runnable
    {
        override fun run()
        {
            try {
                // Without a current sticker the runnable moves nothing but still re-posts, so it
                // keeps polling until release. If the current sticker is not a TextSticker, the
                // cast throws and the re-post below is skipped, which ends the loop.
                if (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null) {
                    (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).matrix.postTranslate(0.0f, 5.0f)
                    activity.findViewById<TextStickerView>(R.id.textStickerView).invalidate()
                }
                // The re-post is inside the try, after the move. Any exception above it, or a
                // handler already cleared to null, stops the repetition.
                listener.handler!!.postDelayed(this, 100)
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    // Same press-and-hold pattern as the move-down listener, stepping 5 px up.
    class StickerMoveUpListener(activity: WorkSpaceActivity) : View.OnTouchListener
    {
        val repeater: StickerMoveUpRunnable = StickerMoveUpRunnable(activity,this)
        var handler: Handler? = null
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            try {
                if(event != null) {
                    when (event.getAction()) {
                        MotionEvent.ACTION_DOWN -> {
                            if (handler == null) {
                                handler = Handler()
                                handler!!.postDelayed(repeater, 100)
                            }
                        }
                        MotionEvent.ACTION_UP ->
                            if (handler != null) {
                                handler!!.removeCallbacks(repeater)
                                handler = null
                            }
                    }
                }
                return false
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
            return false
        }
    }

    class StickerMoveUpRunnable(private val activity: WorkSpaceActivity, private val listener:
    StickerMoveUpListener) : Runnable
    {
        override fun run()
        {
            try {
                if (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null) {
                    (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).matrix.postTranslate(0.0f, -5.0f)
                    activity.findViewById<TextStickerView>(R.id.textStickerView).invalidate()
                }
                listener.handler!!.postDelayed(this, 100)
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    // Reacts only to a successful image load, and only for gradient items.
    class GradientImageLoadListener(private val item: ContentItem, private val view:
    BGImageView, private val activity: WorkSpaceActivity) : ImageLoadListener<Drawable>
    {
        override fun onLoaded(resource: Any?) {
            // isGradient() is an integer flag here; only the value 1 applies a gradient.
            if(item.isGradient()==1) {
                // The gradient is applied 500 ms after the load, posted through the view so it
                // runs on the UI thread.
                view.postDelayed(GradientApplyRunnable(view, item, activity), 500)
            }
        }

        /**
         * A failed load applies no gradient and reports nothing.
         */
        override fun onLoadFailed(e: GlideException?) {
        }
    }

    class StickerMoveLeftRunnable(private val activity: WorkSpaceActivity, private val listener:
    StickerMoveLeftListener) : Runnable
    {
        override fun run()
        {
            try {
                if (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null) {
                    (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).matrix.postTranslate(-5.0f, 0.0f)
                    activity.findViewById<TextStickerView>(R.id.textStickerView).invalidate()
                }
                listener.handler!!.postDelayed(this, 100)
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    class StickerMoveLeftListener(activity: WorkSpaceActivity) : View.OnTouchListener
    {
        val repeater: StickerMoveLeftRunnable = StickerMoveLeftRunnable(activity,this)
        var handler: Handler? = null
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            try {
                if(event != null) {
                    when (event.getAction()) {
                        MotionEvent.ACTION_DOWN -> {
                            if (handler == null) {
                                handler = Handler()
                                handler!!.postDelayed(repeater, 100)
                            }
                        }
                        MotionEvent.ACTION_UP ->
                            if (handler != null) {
                                handler!!.removeCallbacks(repeater)
                                handler = null
                            }
                    }
                }
                return false
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
            return false
        }
    }

    class StickerMoveRightRunnable(private val activity: WorkSpaceActivity, private val listener:
    StickerMoveRightListener) : Runnable
    {
        override fun run()
        {
            try {
                if (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null) {
                    (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).matrix.postTranslate(5.0f, 0.0f)
                    activity.findViewById<TextStickerView>(R.id.textStickerView).invalidate()
                }
                listener.handler!!.postDelayed(this, 100)
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    class StickerMoveRightListener(activity: WorkSpaceActivity) : View.OnTouchListener
    {
        val repeater: StickerMoveRightRunnable = StickerMoveRightRunnable(activity,this)
        var handler: Handler? = null
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            try {
                if(event != null) {
                    when (event.getAction()) {
                        MotionEvent.ACTION_DOWN -> {
                            if (handler == null) {
                                handler = Handler()
                                handler!!.postDelayed(repeater, 100)
                            }
                        }
                        MotionEvent.ACTION_UP ->
                            if (handler != null) {
                                handler!!.removeCallbacks(repeater)
                                handler = null
                            }
                    }
                }
                return false
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
            return false
        }
    }

    // Each tick makes the sticker 5 units narrower, scaled evenly on both axes. With scaledWidth
    // 200 the factor is 195 / 200 = 0.975. The same 5 units is a larger fraction for small
    // stickers. At a scaledWidth of 5 the factor is 0, and below 5 it turns negative.
    class StickerShrinkRunnable(private val activity: WorkSpaceActivity, private val listener:
    StickerShrinkListener) : Runnable
    {
        override fun run()
        {
            try {
                if (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null) {
                    // Scale factor that makes the sticker 5 units narrower, applied uniformly around its center
                    val scaleWidthValue = ((activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).scaledWidth - 5).toFloat() / (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).scaledWidth.toFloat()
                    val scaleHeightValue = (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).scaledHeight.toFloat() / (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).scaledHeight.toFloat()

                    var matrix = Matrix()
                    // The current matrix is copied into a fresh Matrix. The new matrix is only
                    // given to the sticker once the scale has been added.
                    matrix.set((activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).matrix)
                    // postScale applies after the existing transform, so the pivot is in the same
                    // coordinates as the sticker's reported center. The center is read before
                    // setMatrix, so it is the point before this tick's change.
                    matrix.postScale(scaleWidthValue, scaleWidthValue, ((activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).center).x, ((activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).center).y)

                    (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).setMatrix(matrix)

                    activity.findViewById<TextStickerView>(R.id.textStickerView).invalidate()

                }
                // As with the moves, an exception above, such as the TextSticker cast failing,
                // skips this re-post and ends the repeat.
                listener.handler!!.postDelayed(this, 100)
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    class StickerShrinkListener(activity: WorkSpaceActivity) : View.OnTouchListener
    {
        val repeater: StickerShrinkRunnable = StickerShrinkRunnable(activity,this)
        var handler: Handler? = null
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            try {
                if(event != null) {
                    when (event.getAction()) {
                        MotionEvent.ACTION_DOWN -> {
                            if (handler == null) {
                                handler = Handler()
                                handler!!.postDelayed(repeater, 100)
                            }
                        }
                        MotionEvent.ACTION_UP ->
                            if (handler != null) {
                                handler!!.removeCallbacks(repeater)
                                handler = null
                            }
                    }
                }
                return false
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
            return false
        }
    }

    // Each tick makes the sticker 5 units wider, scaled evenly on both axes. With scaledWidth 200
    // the factor is 205 / 200 = 1.025. With a scaledWidth of 0 the division gives infinity rather
    // than throwing.
    class StickerGrowRunnable(private val activity: WorkSpaceActivity,private val listener:
    StickerGrowListener) : Runnable
    {
        override fun run()
        {
            try {
                if (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker != null) {
                    // Scale factor that makes the sticker 5 units wider, applied uniformly around its center
                    val scaleWidthValue = ((activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).scaledWidth + 5).toFloat() / (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).scaledWidth.toFloat()
                    val scaleHeightValue = (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).scaledHeight.toFloat() / (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).scaledHeight.toFloat()

                    var matrix = Matrix()
                    matrix.set((activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).matrix)
                    matrix.postScale(scaleWidthValue, scaleWidthValue, ((activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).center).x, ((activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).center).y)

                    (activity.findViewById<TextStickerView>(R.id.textStickerView).currentSticker as TextSticker).setMatrix(matrix)
                    activity.findViewById<TextStickerView>(R.id.textStickerView).invalidate()
                }
                listener.handler!!.postDelayed(this, 100)
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    class StickerGrowListener(activity: WorkSpaceActivity) : View.OnTouchListener
    {
        val repeater: StickerGrowRunnable = StickerGrowRunnable(activity,this)
        var handler: Handler? = null
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            try {
                if(event != null) {
                    when (event.getAction()) {
                        MotionEvent.ACTION_DOWN -> {
                            if (handler == null) {
                                handler = Handler()
                                handler!!.postDelayed(repeater, 100)
                            }
                        }
                        MotionEvent.ACTION_UP ->
                            if (handler != null) {
                                handler!!.removeCallbacks(repeater)
                                handler = null
                            }
                    }
                }
                return false
            }
            catch(e: Exception)
            {
                e.printStackTrace()
            }
            return false
        }
    }

}
