/*
 * Hides the editor's drop layer once the animation this listener is attached to ends; start and
 * repeat events are ignored.
 */
package app.listeners

import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import com.talrivo.R
import com.talrivo.activities.WorkSpaceActivity

class WorkSpaceAnimationListener(private val activity: WorkSpaceActivity) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        activity.findViewById<FrameLayout>(R.id.dropLayer).visibility = View.GONE
    }
}
