/*
 * Makes the given view visible when an animation starts; end and repeat do nothing.
 */
package app.data

import android.view.View
import android.view.animation.Animation

class VisibleOnStartListener(private val view: View) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}
}
