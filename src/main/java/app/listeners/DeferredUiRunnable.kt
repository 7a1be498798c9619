/*
 * Performs one of two deferred UI steps chosen by taskId, on a target whose type depends on that
 * id. With 0 it restarts a search in SearchActivity from the first page, using the trimmed text of
 * the search box. Any other value puts TemplatesFragment and its MainActivity host back into a
 * top-of-list state. target is typed Any, so the caller must pair each taskId with the matching
 * object or the cast fails.
 */
package app.listeners

import android.view.View
import androidx.core.view.ViewCompat
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.fragments.TemplatesFragment

class DeferredUiRunnable(private val target: Any, private val taskId: Int) :
    Runnable {

    override fun run() {
        when (taskId) {
            0 -> {
                (target as SearchActivity).apply {
                    // Paging is reset before the search so results start again at page 1, and
                    // hasMore stays false until something sets it again.
                    page = 1
                    hasMore = false
                    performSearch(findViewById<AppCompatEditText>(R.id.etSearch).text.toString().trim())
                }
            }

            else -> {
                (target as TemplatesFragment).apply {
                    // Skips every step when the fragment is detached, because each one below
                    // reaches into the host MainActivity.
                    if (activity != null) {
                        requireView().findViewById<AppCompatImageView>(R.id.tvRecentLoading).visibility = View.GONE
                        (activity as MainActivity).hideAdImageAnimated()
                        requireView().findViewById<RecyclerView>(R.id.recyclerViewTemplates).smoothScrollToPosition(0)
                        // Removes the app bar's elevation and expands it without animation, in
                        // step with the list being scrolled back to position 0.
                        ViewCompat.setElevation((activity as MainActivity).findViewById<AppBarLayout>(R.id.appBar), 0f)
                        (activity as MainActivity).findViewById<AppBarLayout>(R.id.appBar).setExpanded(true, false)
                        // The no-internet bar is hidden only while the back container is visible;
                        // the null check covers a host layout without that bar. Afterwards the
                        // tags list is shown unless emptyFlag is set.
                        if (requireView().findViewById<LinearLayout>(R.id.backContainer).visibility == View.VISIBLE) {
                            if ((activity!! as MainActivity).findViewById<ConstraintLayout>(R.id.snackBarNoInternet) != null) {
                                (activity!! as MainActivity).findViewById<ConstraintLayout>(R.id.snackBarNoInternet).visibility =
                                    View.GONE
                            }
                        }
                        (activity as MainActivity).findViewById<RecyclerView>(R.id.recyclerViewTagsList).visibility =
                            if (!emptyFlag) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }
}
