/*
 * Runs one of several deferred UI or startup actions on a target object, chosen by an integer kind
 * fixed at construction. run() casts target to the type that kind expects, so a mismatched pair
 * fails with a ClassCastException when the task runs, not when it is created. Kinds 0 to 5 each
 * have their own branch, and every other value falls through to the image grid branch. The task
 * keeps no state beyond target and kind, so the same instance repeats the same action each time it
 * runs.
 */
package app.tasks2

import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.util.Constants
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.h_2
import com.google.firebase.perf.v1.i_2
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SaveTemplateActivity
import com.talrivo.activities.WorkSpaceActivity
import app.ads2.AdMobBannerAd
import app.data.ShowViewOnStartListener
import app.gallery.ImageGridFragment
import app.stickers.ContentFragment
import app.stickers.StickerCategoryFragment
import app.utils.SnackbarHelper
import androidx.core.view.ViewCompat
import java.util.Objects

class ImageCallbackTask(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Kind 0 builds a record named with the app start trace name and three child records
            // named for the onCreate, onStart and onResume steps. Each child is filled from a pair
            // of trace's fields: x with y, y with z, and z with A. The parent record pairs x with
            // A.
            0 -> {
                val trace = target as AppStartTrace
                val TRACE_HANDLER: AppStartTrace? = AppStartTrace.E
                Objects.requireNonNull(trace)
                val builder: i_2.b_2 = i_2.R()
                builder.v(Constants.TraceNames.APP_START_TRACE_NAME.toString())
                builder.t(trace.x.s)
                builder.u(trace.x.b(trace.A))
                // Capacity 3 matches the three child records added below.
                val subTraces: ArrayList<i_2> = ArrayList<i_2>(3)
                val onCreateBuilder: i_2.b_2 = i_2.R()
                onCreateBuilder.v(Constants.TraceNames.ON_CREATE_TRACE_NAME.toString())
                onCreateBuilder.t(trace.x.s)
                onCreateBuilder.u(trace.x.b(trace.y))
                subTraces.add(onCreateBuilder.n() as i_2)
                val onStartBuilder: i_2.b_2 = i_2.R()
                onStartBuilder.v(Constants.TraceNames.ON_START_TRACE_NAME.toString())
                onStartBuilder.t(trace.y.s)
                onStartBuilder.u(trace.y.b(trace.z))
                subTraces.add(onStartBuilder.n() as i_2)
                val onResumeBuilder: i_2.b_2 = i_2.R()
                onResumeBuilder.v(Constants.TraceNames.ON_RESUME_TRACE_NAME.toString())
                onResumeBuilder.t(trace.z.s)
                onResumeBuilder.u(trace.z.b(trace.A))
                subTraces.add(onResumeBuilder.n() as i_2)
                // p() is called on the builder before each of the two static i_2 calls that take
                // builder.t, first with the child list and then with the session taken from
                // trace.B.
                builder.p()
                i_2.C(builder.t, subTraces)
                val session: h_2? = trace.B.a()
                builder.p()
                i_2.E(builder.t, session)
                // The finished record is passed to trace.t.d with the FOREGROUND_BACKGROUND
                // process state.
                trace.t.d(builder.n(), ApplicationProcessState.FOREGROUND_BACKGROUND)
            }
            1 -> {
                val saveTemplateActivity = target as SaveTemplateActivity
                val PLACEHOLDER_CODE: Int = SaveTemplateActivity.PLACEHOLDER_CODE
                val context: AppCompatActivity = saveTemplateActivity
                // The !! throws when findCachedView finds no container.
                val findCachedView: View = saveTemplateActivity.findCachedView(R.id.bottom_navigation_container)!!
                // 8 and 4 are View.GONE and View.INVISIBLE; a container that is already visible is
                // left untouched.
                if (findCachedView.visibility == 8 || findCachedView.visibility == 4) {
                    // Enabled, clickable and focusable are restored before the show_view animation
                    // starts, and a ShowViewOnStartListener is attached to the container.
                    findCachedView.isEnabled = true
                    findCachedView.isClickable = true
                    findCachedView.isFocusable = true
                    val loadAnimation: android.view.animation.Animation = AnimationUtils.loadAnimation(context, R.anim.show_view)
                    loadAnimation.setAnimationListener(ShowViewOnStartListener(findCachedView))
                    findCachedView.startAnimation(loadAnimation)
                }
            }
            2 -> {
                val workSpaceActivity = target as WorkSpaceActivity
                val DEFAULT_FLAG: Int = WorkSpaceActivity.DEFAULT_FLAG
                // Rebinds only adapter position 3; bottomPanelAdapter must already be set, or the
                // !! throws.
                workSpaceActivity.bottomPanelAdapter!!.notifyItemChanged(3)
            }
            3 -> {
                val adMobBannerAd: AdMobBannerAd =
                    target as app.ads2.AdMobBannerAd
                // Kind 3 only asks the banner ad object to load its interstitial.
                adMobBannerAd.loadInterstitial()
            }
            4 -> {
                val contentFragment: ContentFragment =
                    target as app.stickers.ContentFragment
                val INITIAL_STATE: Int = ContentFragment.INITIAL_STATE
                (contentFragment.findCachedView(R.id.div_hide_add) as AppCompatImageView).visibility =
                    View.GONE
                (contentFragment.requireActivity() as MainActivity).hideAdImageAnimated()
                // These casts throw if the sticker grid or app bar view is missing, or if the host
                // activity is not a MainActivity.
                val recyclerView: View? = contentFragment.findCachedView(R.id.sticker_item_grid_2)
                (recyclerView as RecyclerView).smoothScrollToPosition(0)
                val findViewCached: View? = (contentFragment.requireActivity() as MainActivity).findViewCached(
                    R.id.app_bar
                )
                // Elevation 0 is set first, then the app bar is expanded without animation, since
                // setExpanded gets false as its second argument.
                ViewCompat.setElevation((findViewCached as AppBarLayout), 0.0f)
                ((contentFragment.requireActivity() as MainActivity).findViewCached(R.id.app_bar) as AppBarLayout)
                    .setExpanded(true, false)
            }
            5 -> {
                val fragment: StickerCategoryFragment =
                    target as app.stickers.StickerCategoryFragment
                val DEFAULT_VALUE: Int = StickerCategoryFragment.DEFAULT_VALUE
                // state is set to 1 before loadCachedCategories runs.
                fragment.state = 1
                fragment.loadCachedCategories()
            }
            else -> {
                // Any kind other than 0 to 5, negatives included, lands here, so its target must
                // be an ImageGridFragment.
                val fragment: ImageGridFragment =
                    target as ImageGridFragment
                val MODE_DEFAULT: Int = ImageGridFragment.MODE_DEFAULT
                // Sets callbackMode to 2, then passes the application context, the no_files string
                // and the folder label to SnackbarHelper.show.
                fragment.callbackMode = 2
                val textView = fragment.findCachedView(R.id.bottom_navigation_container_folder) as AppCompatTextView
                SnackbarHelper.show(MyApplication.holder.instance.context, R.string.no_files, textView)
            }

        }

    }
}
