/*
 * Once an animation ends, waits two seconds and then runs a WorkSpaceDelayedTask with code 1 for
 * the workspace activity; start and repeat events are ignored.
 */
package app.listeners

import android.os.Handler
import android.view.animation.Animation
import com.talrivo.activities.WorkSpaceActivity

class DelayedStartAnimListener(val activity: WorkSpaceActivity) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation?) {
        try {
            // Handler() binds to the calling thread's looper and throws if that thread has none;
            // the catch only logs such an error.
            Handler().postDelayed(WorkSpaceDelayedTask(activity, 1), 2000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onAnimationStart(animation: Animation?) {}
}
