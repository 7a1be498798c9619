/*
 * Keeps the search screen's controls in step with the search field, reading etSearch directly
 * rather than the CharSequence passed in. While the trimmed text is non-empty, the close icon
 * shows. Once the text becomes blank, afterTextChanged also clears the results, hides the header,
 * bottom layout and tag list, stops refreshing and cancels the running search call. Swipe refresh
 * is disabled in every path.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talrivo.R
import com.talrivo.activities.SearchActivity
import app.data.ColorConstants

class SearchTextWatcher(val activity: SearchActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Both branches disable swipe refresh, so editing the field never turns pull-to-refresh
        // back on.
        if (activity.findViewById<AppCompatEditText>(R.id.etSearch).text.toString().trim().isNotEmpty()) {
            activity.findViewById<AppCompatImageView>(R.id.imageViewSearchTagClose).visibility = View.VISIBLE
            activity.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isEnabled = false
        } else {
            activity.findViewById<AppCompatImageView>(R.id.imageViewSearch).setImageResource(R.drawable.ic_search_icon)
            activity.findViewById<AppCompatImageView>(R.id.imageViewSearchTagClose).visibility = View.GONE
            activity.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isEnabled = false
        }
    }

    override fun afterTextChanged(s: Editable) {
        // Whitespace-only text counts as empty after trim, so "  " clears the results just as an
        // empty field does.
        if (activity.findViewById<AppCompatEditText>(R.id.etSearch).text.toString().trim().isEmpty()) {
            activity.findViewById<AppCompatImageView>(R.id.imageViewSearch).setImageResource(R.drawable.ic_search_icon)
            activity.stringsList.clear()
            activity.templateAdapter?.notifyDataSetChanged()
            if (activity.findViewById<View>(R.id.fl_header) != null) activity.findViewById<View>(R.id.fl_header).visibility = View.GONE
            activity.findViewById<AppCompatImageView>(R.id.imageViewSearchTagClose).visibility = View.GONE
            if (activity.findViewById<ConstraintLayout>(R.id.templates_btm_layout).visibility == View.VISIBLE) activity.findViewById<ConstraintLayout>(R.id.templates_btm_layout).visibility = View.GONE
            activity.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
            activity.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isEnabled = false
            // Cancels any search request still running for the previous text.
            if (activity.searchCall != null) {
                activity.searchCall!!.cancel()
            }
            ColorConstants.animator.hideView(activity.findViewById<RecyclerView>(R.id.recyclerViewTags))
        }
    }
}
