/*
 * Reacts to page changes in the image pager. It records the selected index and checks whether the
 * page's PNG has a matching JSON template. If it does, it shows the toolbar title and fades the
 * re-edit tip in or out depending on the first-run flag, the template's blank flag and the
 * blank-canvas save count. If it does not, it hides the preview, title and tip at once. Only page
 * selection is handled; scroll events do nothing.
 */
package app.listeners

import app.data.HideViewOnAnimationListener
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import app.data.EditorState
import app.data.FileStore
import app.data.ShowViewOnStartListener
import app.data.AppConstants
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.ImageActivity
import com.talrivo.pojos.FrameItem
import java.io.File

class ImagePageChangeListener(val activity: ImageActivity) : ViewPager.OnPageChangeListener {

    override fun onPageSelected(i: Int) {
        activity.selectedPosition = i
        // The JSON path is rebuilt on every selection so that templates written since the last
        // page change are found.
        val jsonDir = FileStore.getJsonDir(activity.getActivity()).absolutePath
        // i must be a valid index into AppConstants.filesList; the page position and the list index are
        // the same.
        val name = AppConstants.filesList[i].name
        // replace swaps every "png" in the name, not only the extension: "frame_3.png" becomes
        // "frame_3.json", and "pngart.png" becomes "jsonart.json".
        val fileName = jsonDir + "/" + name.replace("png", "json", false)
        if (File(fileName).exists()) {
            // The file is parsed only after the exists check, so a page without a template never
            // reaches the parser.
            val item = AppConstants.buildDefaultConfig().fromJson(FileStore.readFileText(activity.getActivity(), fileName), FrameItem::class.java)
            run {
                activity.findViewById<ImageView>(R.id.toolbar_title).visibility = View.VISIBLE
                // On the first run the tip is faded out whatever the template holds.
                if (MyApplication.instance.isFirstRun()) {
                    run {
                        val tipFive: View = activity.findViewById<ImageView>(R.id.img_reedit_pro)
                        if (tipFive.visibility == View.VISIBLE) {
                            val fadeOut = AlphaAnimation(1.0f, 0.0f)
                            fadeOut.interpolator = AccelerateInterpolator()
                            fadeOut.duration = 150
                            // HideViewOnAnimationListener receives the tip so the fade can end
                            // with the view hidden rather than just transparent.
                            fadeOut.setAnimationListener(HideViewOnAnimationListener(tipFive))
                            tipFive.startAnimation(fadeOut)
                        }
                    }
                } else if (item.blank == 1) {
                    // A count of 2 or more shows the tip; 0 or 1 takes the else branch and fades
                    // it out.
                    if (activity.getUserData().getInt(EditorState.BLANK_CANVAS_SAVE_COUNT) > 1) {
                        run {
                            val tipFive: View = activity.findViewById<ImageView>(R.id.img_reedit_pro)
                            // The fade-in starts only while the tip is hidden, so selecting
                            // further blank pages does not restart the animation.
                            if (tipFive.visibility == View.GONE || tipFive.visibility == View.INVISIBLE) {
                                // The tip is made clickable again here because the hide path may
                                // have left it disabled.
                                tipFive.isEnabled = true
                                tipFive.isClickable = true
                                tipFive.isFocusable = true
                                val anim: Animation = AnimationUtils.loadAnimation(activity, R.anim.fade_in)
                                anim.setAnimationListener(ShowViewOnStartListener(tipFive))
                                tipFive.startAnimation(anim)
                            }
                        }
                    } else {
                        run {
                            val tipFive: View = activity.findViewById<ImageView>(R.id.img_reedit_pro)
                            if (tipFive.visibility == View.VISIBLE) {
                                val fadeOut = AlphaAnimation(1.0f, 0.0f)
                                fadeOut.interpolator = AccelerateInterpolator()
                                fadeOut.duration = 150
                                fadeOut.setAnimationListener(HideViewOnAnimationListener(tipFive))
                                tipFive.startAnimation(fadeOut)
                            }
                        }
                    }
                } else {
                    // Templates that are not blank never show the tip.
                    run {
                        val tipFive: View = activity.findViewById<ImageView>(R.id.img_reedit_pro)
                        if (tipFive.visibility == View.VISIBLE) {
                            val fadeOut = AlphaAnimation(1.0f, 0.0f)
                            fadeOut.interpolator = AccelerateInterpolator()
                            fadeOut.duration = 150
                            fadeOut.setAnimationListener(HideViewOnAnimationListener(tipFive))
                            tipFive.startAnimation(fadeOut)
                        }
                    }
                }
                // The flag is set the first time any page backed by a JSON template is selected,
                // whatever the tip did.
                if (!activity.getUserData().getBoolean("IS_SHOW_TOOLTIPS_REEDIT")) {
                    activity.getUserData().putBoolean("IS_SHOW_TOOLTIPS_REEDIT", true)
                }
            }
        } else {
            // Pages with no template hide everything immediately, with no fade, so nothing from
            // the previous page stays on screen.
            if (activity.findViewById<FrameLayout>(R.id.previewlayout).visibility == View.VISIBLE) {
                activity.findViewById<FrameLayout>(R.id.previewlayout).visibility = View.GONE
            }
            activity.findViewById<ImageView>(R.id.toolbar_title).visibility = View.GONE
            activity.findViewById<ImageView>(R.id.img_reedit_pro).visibility = View.GONE
        }
    }

    override fun onPageScrollStateChanged(i: Int) {
    }

    override fun onPageScrolled(i: Int, f: Float, px: Int) {
    }
}
