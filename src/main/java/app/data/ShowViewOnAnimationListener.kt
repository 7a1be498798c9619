/*
 * Makes the view VISIBLE when the animation starts and again when it ends, so it is shown
 * afterwards. Repeats are ignored.
 */
package app.data

import android.view.View
import android.view.animation.Animation

class ShowViewOnAnimationListener(private val view: View) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
