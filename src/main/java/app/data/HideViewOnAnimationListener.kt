/*
 * Sets the view to GONE once an animation ends, so it takes no layout space. Start and repeat do
 * nothing.
 */
package app.data

import android.view.View
import android.view.animation.Animation

class HideViewOnAnimationListener(private val view: View) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation?) {
        view.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onAnimationStart(animation: Animation?) {
    }
}
