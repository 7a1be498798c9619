/*
 * Only the start callback acts. End and repeat leave visibility as the start set it, whereas
 * ShowViewOnAnimationListener also sets VISIBLE at the end.
 */
package app.data

import android.view.View
import android.view.animation.Animation

/**
 * Shows the view when the animation starts.
 */
class ShowViewOnStartListener(private val view: View) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
    }
}
