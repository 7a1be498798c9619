package app.data

import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils

/**
 * Shows and hides the editor's panels with their slide animations, and fades views in and out.
 * Kotlin reaches it as ColorConstants.x (or ColorConstants.PanelAnimator.x); Java through the
 * static fields panelAnimator / animator / instance / INSTANCE, of type ColorConstants.PanelAnimator.
 */
class ColorConstants {

    companion object PanelAnimator {

        /**
         * All four fields point at the companion object itself, so Java callers that use any of
         * these names share one object with Kotlin callers.
         */
        @JvmField
        val panelAnimator: PanelAnimator = this

        @JvmField
        val animator: PanelAnimator = this

        @JvmField
        val instance: PanelAnimator = this

        @JvmField
        val INSTANCE: PanelAnimator = this

        /** The panels' slide-in and slide-out animations. */
        private const val ANIM_PANEL_IN = com.talrivo.R.anim.bottom_up
        private const val ANIM_PANEL_OUT = com.talrivo.R.anim.bottom_down
        /**
         * In milliseconds. fadeIn and fadeOut both use it, so the two fades take the same time.
         */
        private const val FADE_DURATION = 300L

        /**
         * Slides a hidden panel in and makes it usable. A panel already on screen is left alone,
         * so a repeated tap does not replay the animation.
         */
        fun showPanel(context: Context?, view: View?) {
            // A null context or view does nothing, so callers may pass a view that a layout lacks.
            if (context == null || view == null) return
            if (view.visibility == View.GONE || view.visibility == View.INVISIBLE) {
                // These are set before the slide starts, so the panel takes taps while it comes
                // in. hide turns the same three flags off.
                view.isEnabled = true
                view.isClickable = true
                view.isFocusable = true
                val animation = AnimationUtils.loadAnimation(context, ANIM_PANEL_IN)
                animation.setAnimationListener(ShowViewOnStartListener(view))
                view.startAnimation(animation)
            }
        }

        fun showWithAnimation(context: Context?, view: View?) = showPanel(context, view)

        fun show(context: Context?, view: View?) = showPanel(context, view)

        fun animateIn(context: Context?, view: View?) = showPanel(context, view)

        fun animate(context: Context?, view: View?) = showPanel(context, view)

        /**
         * The context comes from the view itself. A null view does nothing.
         */
        fun show(view: View?) {
            if (view != null) showPanel(view.context, view)
        }

        /** Slides a visible panel out; it takes no taps while leaving and is GONE at the end. */
        fun hide(context: Context?, view: View?) {
            if (context == null || view == null) return
            // Only a VISIBLE view is animated out. An INVISIBLE or GONE view is left as it is, so
            // a second hide does not replay the slide.
            if (view.visibility == View.VISIBLE) {
                view.isEnabled = false
                view.isClickable = false
                view.isFocusable = false
                val animation = AnimationUtils.loadAnimation(context, ANIM_PANEL_OUT)
                animation.setAnimationListener(HideViewOnAnimationListener(view))
                view.startAnimation(animation)
            }
        }

        fun hide(view: View?) {
            if (view != null) hide(view.context, view)
        }

        fun hideView(view: View?) = hide(view)

        /** Puts a placeholder view in its loading state: shown, pulsing until it is faded out. */
        fun prepare(view: View) {
            view.visibility = View.VISIBLE
            // The view pulses from alpha 1 to 0.4 and back, 600 ms each way, without end. The
            // clearAnimation call in fadeIn or fadeOut stops it.
            val pulse = AlphaAnimation(1f, 0.4f)
            pulse.duration = 600L
            pulse.repeatMode = Animation.REVERSE
            pulse.repeatCount = Animation.INFINITE
            view.startAnimation(pulse)
        }

        fun fadeIn(view: View?) {
            if (view == null) return
            // Any pulse from prepare or any panel slide is stopped first, so only the fade changes
            // the alpha.
            view.clearAnimation()
            // The fade always starts from fully transparent, even for a view already on screen, so
            // every call runs a full 0-to-1 fade.
            view.alpha = 0f
            view.visibility = View.VISIBLE
            // setListener(null) drops any listener an earlier call left on the view's shared
            // ViewPropertyAnimator.
            view.animate().alpha(1f).setDuration(FADE_DURATION).setListener(null).start()
        }

        fun fadeOut(view: View?) {
            if (view == null) return
            view.clearAnimation()
            view.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction {
                view.visibility = View.GONE
                // Alpha goes back to 1 once the view is GONE, so a later plain VISIBLE shows it
                // opaque.
                view.alpha = 1f
            }.start()
        }
    }
}
