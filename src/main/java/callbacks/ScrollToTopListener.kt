package callbacks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.data.AppConstants
import app.listeners.DeferredUiTask
import com.talrivo.R
import com.talrivo.fragments.SavedFragment

/**
 * The scroll-to-top button of a list; kind 2 is the saved-works grid, which scrolls up through
 * DeferredUiTask kind 1.
 */
class ScrollToTopListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Clicks refused by the shared click gate do nothing.
        if (!AppConstants.utils.isClickAllowed()) return
        // Only kind 2 acts; any other kind is ignored.
        when (kind) {
            2 -> {
                val fragment = target as SavedFragment
                // Posted to the grid so it runs after its pending work. Nothing happens if the
                // fragment has no view.
                fragment.view?.findViewById<RecyclerView>(R.id.recyclerView_saved)?.post(DeferredUiTask(fragment, 1))
            }
        }
    }
}
