/*
 * Runs one of four UI actions on a target chosen by type, as a Runnable that can be posted or
 * delayed. Type 0 animates SaveTemplateActivity's share button into view. Type 1 refreshes item 3
 * of the workspace bottom panel. Type 2 asks an AdMobBannerAd to load an interstitial. Any other
 * type scrolls a ContentFragment's list to the top. The target must match the cast for its type,
 * or run throws.
 */
package app.listeners

import android.view.View
import androidx.core.view.ViewCompat
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.ads2.AdMobBannerAd
import com.google.android.material.appbar.AppBarLayout
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SaveTemplateActivity
import com.talrivo.activities.WorkSpaceActivity
import app.data.ShowViewOnStartListener
import app.stickers.ContentFragment

class RunnableAction(val target: Any, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> { // Shows the share button with an animation
                val a = target as SaveTemplateActivity
                val view: View = a.findViewById<AppCompatImageView>(R.id.imageViewShare)
                // The zoom-in starts only when the button is hidden, so running this again while
                // it is visible does nothing.
                if (view.visibility == View.GONE || view.visibility == View.INVISIBLE) {
                    view.isEnabled = true
                    view.isClickable = true
                    view.isFocusable = true
                    val animation = AnimationUtils.loadAnimation(a.activity, R.anim.zoom_in)
                    animation.setAnimationListener(ShowViewOnStartListener(view))
                    view.startAnimation(animation)
                }
            }
            1 -> { // Notifies the bottom panel adapter about item 3
                val a = target as WorkSpaceActivity
                // bottomPanelAdapter must be set before this runs, or the non-null assertion
                // throws.
                a.bottomPanelAdapter!!.notifyItemChanged(3)
            }
            2 -> { // LoadInterstitialRunnable
                val a = target as AdMobBannerAd
                a.loadInterstitial()
            }
            else -> { // Scrolls the content to the top and expands the app bar
                // requireActivity and requireView throw if the fragment is detached or has no
                // view, and the host must be a MainActivity.
                val a = target as ContentFragment
                (a.requireActivity() as MainActivity).hideAdImageAnimated()
                a.requireView().findViewById<RecyclerView>(R.id.content_list).smoothScrollToPosition(0)
                // Drops the toolbar elevation to 0 and expands the app bar without animation,
                // matching a list scrolled back to its start.
                ViewCompat.setElevation((a.requireActivity() as MainActivity).findViewById<Toolbar>(R.id.toolbar), 0f)
                (a.requireActivity() as MainActivity).findViewById<AppBarLayout>(R.id.appbar_layout).setExpanded(true, false)
            }
        }
    }
}
