/*
 * Finishes setting up TemplatesFragment once its constraint layout has been laid out, then removes
 * itself. It registers the fragment's receiver for a set of app broadcasts and marks the fragment
 * ready. It reads the tab index from the arguments to pick the title and, for custom tabs, the
 * Data item. It sets the state and flags that TemplatesLoadCallback later reads, then starts
 * loading and wires the try-luck, scroll-up and pull-to-refresh controls. The tag list in
 * MainActivity is shown only on the first tab.
 */
package app.stickers

import android.content.IntentFilter
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.AppConstants
import app.data.EditorState
import app.listeners.CaseScrollClickListener
import app.listeners.TextCaseClickListener
import app.refresh.TemplatesRefreshListener
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.fragments.TemplatesFragment
import com.talrivo.pojos.Data

class TemplatesViewSetup(val fragment: TemplatesFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * The listener is removed first because global layout fires on every layout pass, and each run
     * would register the receiver and fetch again.
     */
    override fun onGlobalLayout() {
        (fragment.findCachedViewById(R.id.constraintLayout) as ConstraintLayout).viewTreeObserver
            .removeOnGlobalLayoutListener(this)
        Log.d("TestData", "Hello 7")
        // The receiver is registered for these ten actions on the host activity, which must be
        // non-null at this point.
        val filter = IntentFilter()
        filter.addAction(AppConstants.downloadInAppAction)
        filter.addAction(AppConstants.checkInternetAction)
        filter.addAction(AppConstants.readyForRateAction)
        filter.addAction(EditorState.offerTimeStartAction)
        filter.addAction(AppConstants.premiumPurchasedKey)
        filter.addAction(AppConstants.langRefreshPostPlusAction)
        filter.addAction(AppConstants.updateFavouriteStateAction)
        filter.addAction(AppConstants.checkSpanCountAction)
        filter.addAction(AppConstants.checkInternetFromSearchAction)
        filter.addAction(EditorState.responseFeaturedTagsAction)
        AppConstants.utils.registerAppReceiver(fragment.hostActivity!!, fragment.receiver, filter)
        fragment.ready = true
        val bundle = fragment.requireArguments()
        // Indexes 0, 1 and 2 get fixed titles. Index 3 and above needs a Data object under "data"
        // in the arguments and takes its name as the title.
        fragment.index = bundle.getInt("index")
        if (fragment.index == 0) {
            fragment.title = "New"
        } else if (fragment.index == 1) {
            fragment.title = "Hot"
        } else if (fragment.index == 2) {
            fragment.title = "Random"
        } else {
            fragment.dataItem = fragment.requireArguments().getSerializable("data") as Data
            fragment.title = fragment.dataItem!!.name
        }
        // For custom tabs the toolbar becomes the activity's action bar, with its title and home
        // hidden and txtTitle set to the item name. It is then hidden like on the other tabs.
        if (fragment.index >= 3) {
            fragment.dataItem = fragment.requireArguments().getSerializable("data") as Data
            (fragment.hostActivity as MainActivity).setSupportActionBar(
                fragment.findCachedViewById(
                    R.id.toolBarTemplates
                ) as Toolbar
            )
            (fragment.hostActivity as MainActivity).supportActionBar!!.setDisplayShowTitleEnabled(false)
            (fragment.hostActivity as MainActivity).supportActionBar!!.setDisplayShowHomeEnabled(false)
            (fragment.findCachedViewById(R.id.txtTitle) as AppCompatTextView).text =
                fragment.dataItem!!.name
            (fragment.findCachedViewById(R.id.toolBarTemplates) as Toolbar).visibility =
                View.GONE
            fragment.flagB = false
            fragment.flagA = true
            // Both branches leave state 1, flagB false and flagA true; state 1 makes the load
            // callback compare against the cached reply.
            fragment.state = 1
        } else {
            (fragment.findCachedViewById(R.id.toolBarTemplates) as Toolbar).visibility =
                View.GONE
            fragment.state = 1
            fragment.flagB = false
            fragment.flagA = true
        }
        // Only the first tab runs LoadTemplatesTask as well; every tab calls fetchTemplates.
        if (fragment.index == 0) {
            fragment.LoadTemplatesTask().execute()
        }
        fragment.fetchTemplates()
        (fragment.findCachedViewById(R.id.btnTryLuckNow) as AppCompatTextView).setOnClickListener(
            TextCaseClickListener(fragment, 2)
        )
        (fragment.findCachedViewById(R.id.ivScrollUp) as AppCompatImageView)
            .visibility = View.GONE
        (fragment.findCachedViewById(R.id.ivScrollUp) as AppCompatImageView).setOnClickListener(
            CaseScrollClickListener(
                fragment, 1
            )
        )
        (fragment.findCachedViewById(R.id.swipeContainer) as SwipeRefreshLayout).setOnRefreshListener(
            TemplatesRefreshListener(fragment)
        )
        // The tag list belongs to MainActivity and is visible only for index 0. A failed cast or
        // missing view is printed and ignored, since the fragment's own setup is already done.
        try {
            Log.e("reloadTags", "index:" + fragment.index)
            ((fragment.hostActivity as MainActivity).findCachedViewById(R.id.recyclerViewTagsList) as RecyclerView).visibility =
                if ((fragment.index == 0)) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
