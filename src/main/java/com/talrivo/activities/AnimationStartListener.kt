/*
 * A single-use layout listener for WorkSpaceActivity. On the first global layout it unregisters
 * itself. It then makes the action frame visible and slides it in from the top, with a
 * DelayedStartAnimListener built on the activity receiving the animation's events. Errors are only
 * printed.
 */
package com.talrivo.activities

import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.talrivo.R
import app.listeners.DelayedStartAnimListener

internal class AnimationStartListener(
    private val activity: WorkSpaceActivity
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removed first so later layout passes don't replay the slide-in.
        activity.findViewById<FrameLayout>(R.id.normalActionLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)

        activity.apply {
            try {
                val slideInTop: Animation = AnimationUtils.loadAnimation(
                    activity,
                    R.anim.slide_in_top
                )

                slideInTop.setAnimationListener(DelayedStartAnimListener(this)) // Pass host

                findViewById<FrameLayout>(R.id.normalActionLayout).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.normalActionLayout).startAnimation(slideInTop)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
