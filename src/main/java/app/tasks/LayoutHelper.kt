/*
 * Checks that a view reference is present, asks a PanelAnimator to hide a panel, and returns an
 * activity the caller can chain into its next call. setupPanel, setupHexCodeLayout and
 * animateLayout pass their arguments straight to hidePanel, so all four behave the same.
 */
package app.tasks

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.data.ColorConstants
import com.talrivo.activities.BaseActivity

/**
 * Hides one editor panel before the next one is shown. Each call hands back the activity used for
 * the next animation, so calls can be chained.
 */
object LayoutHelper {

    @JvmStatic
    fun hidePanel(
        view: View?, name: String, animator: ColorConstants.PanelAnimator, context: Context?,
        panel: View?, activity: AppCompatActivity
    ): AppCompatActivity {
        // Fails at once when view is null, with name in the error message, before anything is
        // hidden.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, name)
        animator.hide(context, panel)
        // A BaseActivity is swapped for its activity property when that is non-null; any other
        // activity comes back as passed.
        return (activity as? BaseActivity)?.activity ?: activity
    }

    @JvmStatic
    fun setupPanel(
        view: View?, name: String, animator: ColorConstants.PanelAnimator, context: Context?,
        panel: View?, activity: AppCompatActivity
    ): AppCompatActivity = hidePanel(view, name, animator, context, panel, activity)

    @JvmStatic
    fun setupHexCodeLayout(
        view: View?, name: String, animator: ColorConstants.PanelAnimator, context: Context?,
        panel: View?, activity: AppCompatActivity
    ): AppCompatActivity = hidePanel(view, name, animator, context, panel, activity)

    @JvmStatic
    fun animateLayout(
        view: View?, name: String, animator: ColorConstants.PanelAnimator, context: Context?,
        panel: View?, activity: AppCompatActivity
    ): AppCompatActivity = hidePanel(view, name, animator, context, panel, activity)
}
