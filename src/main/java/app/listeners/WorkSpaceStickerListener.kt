/*
 * Passes the sticker view's events to WorkSpaceActivity.handleTouchEvent with false as the last
 * argument. A touch is sent as element type STK. A single tap first plays the blink animation on
 * the _IMGV_STICKER icon and is then sent as OTHER.
 */
package app.listeners

import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import com.talrivo.R
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.pojos.ElementType
import com.talrivo.views.sticker.TextStickerView

class WorkSpaceStickerListener(private val activity:WorkSpaceActivity) : TextStickerView.OnEventListener {

    override fun onStickerTouch(motionEvent: MotionEvent?) {
        activity.handleTouchEvent(motionEvent, ElementType.STK,false)
    }

    override fun onStickerSingleTap(motionEvent: MotionEvent?) {
        // The animation is loaded again on every tap and started on the icon before the tap event
        // is handled.
        val animation = AnimationUtils.loadAnimation(activity.activity, R.anim.blink_animation)
        (activity.findViewById<View>(R.id._IMGV_STICKER) as AppCompatImageView).startAnimation(animation)
        activity.handleTouchEvent(motionEvent, ElementType.OTHER,false)
    }

}
