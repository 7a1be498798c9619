/*
 * Runs one of three delayed UI steps chosen by actionType. It casts target to MainActivity for 0,
 * to SavedFragment for 1 and to TemplatesFragment for any other value, and a mismatched target
 * throws ClassCastException. Step 0 only clears the activity's delay flag, step 1 may open a
 * blocking progress dialog, and the last step returns the templates list and the app bar to the
 * top.
 */
package app.listeners

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.fragments.SavedFragment
import com.talrivo.fragments.TemplatesFragment
import app.data.AppConstants

class DelayedUiAction(val target: Any, val actionType: Int) : Runnable {

    override fun run() {
        when (actionType) {
            0 -> (target as MainActivity).isDelayActive = false
            1 -> {
                val fragment = target as SavedFragment
                val activity = fragment.hostActivity as MainActivity
                // The progress dialog is built only while the host's selected type equals
                // AppConstants.secondaryTypeId.
                if (activity.selectedType == AppConstants.secondaryTypeId) {
                    // A new Dialog replaces whatever the fragment's dialogHelper held, and the
                    // helper's activity is set to the host; a null hostActivity throws at
                    // context!!.
                    val progress = fragment.dialogHelper
                    val context = fragment.hostActivity
                    progress.activity = context
                    progress.dialog = Dialog(context!!)
                    progress.dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    progress.dialog!!.setContentView(R.layout.dialog_progress)
                    // ColorDrawable(0) gives a fully transparent window background, so only the
                    // layout's own content is visible.
                    progress.dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
                    val layout: View = progress.dialog!!.findViewById<ConstraintLayout>(R.id.progressLayout)!!
                    layout.visibility = View.VISIBLE
                    // Neither the back button nor a touch outside dismisses it, so it stays open
                    // until other code closes it.
                    progress.dialog!!.setCancelable(false)
                    progress.dialog!!.setCanceledOnTouchOutside(false)
                    progress.dialog!!.show()
                }
            }
            else -> {
                val fragment = target as TemplatesFragment
                (fragment.findCachedViewById(R.id.iv_nointernet) as AppCompatImageView).visibility = View.GONE
                (fragment.hostActivity as MainActivity).onScrollToTop()
                (fragment.findCachedViewById(R.id.recyclerViewTemplates) as RecyclerView).smoothScrollToPosition(0)
                // A zero elevation and an immediate, unanimated expand put the app bar back in its
                // resting state while the list scrolls to item 0.
                ViewCompat.setElevation((fragment.hostActivity as MainActivity).findCachedViewById(R.id.mAppBarLayout) as AppBarLayout, 0f)
                ((fragment.hostActivity as MainActivity).findCachedViewById(R.id.mAppBarLayout) as AppBarLayout).setExpanded(true, false)
            }
        }
    }
}
