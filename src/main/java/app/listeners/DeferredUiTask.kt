/*
 * Runs one of three deferred UI steps on a target that is cast according to actionType. A value of
 * 0 treats it as SearchActivity and resets the search screen, 1 treats it as SavedFragment and
 * scrolls it to the top, and any other value treats it as TemplatesFragment and reacts to an
 * interstitial ad that is not ready. The target must match the type for its actionType, or the
 * cast throws ClassCastException. Every branch touches views, so run must be called on the UI
 * thread.
 */
package app.listeners

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.fragments.SavedFragment
import com.talrivo.fragments.TemplatesFragment
import app.data.AppConstants

class DeferredUiTask(val target: Any, val actionType: Int) : Runnable {

    override fun run() {
        // Declared without a value and assigned only in the two ad branches, each of which uses it
        // to find the toolbar that hosts the snackbar.
        var snackBar: Toolbar
        when (actionType) {
            0 -> {
                val fragment = target as SearchActivity
                fragment.stopLoading()

                // A pending search call is cancelled first, and the progress dialog is closed only
                // in that case, and only if it is showing.
                if (fragment.searchCall != null) {
                    fragment.searchCall!!.cancel()
                    fragment.getActivity()
                    if (fragment.progressDialog != null && fragment.progressDialog!!.isShowing) {
                        fragment.dismissDialog()
                    }
                }
                fragment.getActivity()
                // The retry state appears only when the retry button exists and no results were
                // loaded; it hides the no-data layout and swaps in error text and the retry image.
                if (fragment.findCachedViewById(R.id.btnRetrySearch) != null && fragment.stringsList.size == 0) {
                    fragment.findCachedViewById(R.id.btnRetrySearch)!!.visibility = View.VISIBLE
                    (fragment.findCachedViewById(R.id.no_data_layout_srch) as ConstraintLayout).visibility = View.GONE
                    (fragment.findCachedViewById(R.id.oopsTxt) as AppCompatTextView).text = fragment.getString(R.string.something_went_wrong)
                    (fragment.findCachedViewById(R.id.oopsSubTxt) as AppCompatTextView).text = fragment.getString(R.string.something_went_wrong_retry)
                    (fragment.findCachedViewById(R.id.no_data_img_srch) as ImageView).setImageDrawable(fragment.resources.getDrawable(
                        R.drawable.retry))
                    val imageView = fragment.findCachedViewById(R.id.buttonRetry) as AppCompatTextView
                    imageView.visibility = View.VISIBLE
                }
                // The SEARCH_ACTION broadcast goes out on every run of this branch, whether or not
                // the retry state was shown.
                val intent2 = Intent().apply {
                    action = AppConstants.SEARCH_ACTION
                }
                fragment.getActivity().sendBroadcast(intent2)
            }
            1 -> {
                val fragment = target as SavedFragment
                (fragment.findCachedViewById(R.id.iv_nointernet_saved) as AppCompatImageView).visibility = View.GONE
                (fragment.requireActivity() as MainActivity).onScrollToTop()
                (fragment.findCachedViewById(R.id.recyclerView_saved) as RecyclerView).smoothScrollToPosition(0)
                // Flattens the app bar and expands it at once, without animation, to match the
                // list returning to its first item.
                ViewCompat.setElevation((fragment.requireActivity() as MainActivity).findCachedViewById(R.id.mAppBarLayout) as AppBarLayout, 0f)
                ((fragment.requireActivity() as MainActivity).findCachedViewById(R.id.mAppBarLayout) as AppBarLayout).setExpanded(true, false)
            }
            else -> {
                val fragment = target as TemplatesFragment
                // An AD_STATUS of 1 or 2 routes to the alternate ad helper; every other value uses
                // the default helper.
                if (fragment.getPrefs().getInt("AD_STATUS") == 1 || fragment.getPrefs().getInt("AD_STATUS") == 2) {
                    // Nothing happens when an interstitial is already loaded. Otherwise the
                    // listener is cleared before a fresh load is requested, so no earlier listener
                    // is kept. The loading dialog is then closed if it is showing, and a failure
                    // snackbar appears on the templates toolbar.
                    if (!MyApplication.getInstance().getAlternateAdHelper().interstitialLoaded) {
                        MyApplication.getInstance().getAlternateAdHelper().listener = null
                        MyApplication.getInstance().getAlternateAdHelper().loadInterstitial()
                        if (fragment.loadingDialog != null) {
                            if (fragment.loadingDialog!!.dialog != null && fragment.loadingDialog!!.dialog!!.isShowing) {
                                fragment.loadingDialog!!.dismiss()
                            }
                        }
                        snackBar = fragment.findCachedViewById(R.id.toolBarTemplates) as Toolbar
                        AppConstants.showSnackbar(snackBar, fragment.getString(R.string.failed_to_load_ad))
                    }
                } else {
                    // Comparing with != true treats a null interstitialAd the same as an ad that
                    // has not loaded.
                    if (MyApplication.getInstance().getDefaultAdHelper().interstitialAd?.isAdLoaded != true) {
                        MyApplication.getInstance().getDefaultAdHelper().interstitialListener = null
                        MyApplication.getInstance().getDefaultAdHelper().loadInterstitial()
                        if (fragment.loadingDialog != null) {
                            if (fragment.loadingDialog!!.dialog != null && fragment.loadingDialog!!.dialog!!.isShowing) {
                                fragment.loadingDialog!!.dismiss()
                            }
                        }
                        snackBar = fragment.findCachedViewById(R.id.toolBarTemplates) as Toolbar
                        AppConstants.showSnackbar(snackBar, fragment.getString(R.string.failed_to_load_ad))
                    }
                }
            }
        }
    }
}
