package app.stickers

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.fragments.SavedFragment

/** Hides the saved-works edit tooltip as soon as the grid scrolls. */
class HideOnScrollListener(private val fragment: SavedFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val tooltip = fragment.view?.findViewById<View>(R.id.flTooltip) ?: return
        // dy is 0 for horizontal scrolls and for the call after layout, so only a vertical scroll
        // hides the tooltip.
        if (dy != 0 && tooltip.visibility == View.VISIBLE) tooltip.visibility = View.GONE
    }
}
