/*
 * Keeps the font style panel out of the way while the editor's font list scrolls.
 */
package app.listeners

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.activities.WorkSpaceActivity

class FontListScrollListener(val activity: WorkSpaceActivity) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Only the start of a user drag hides the panel, and only while it is visible. Settling
        // and idle states leave it unchanged.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            if (activity.findViewById<LinearLayoutCompat>(R.id.layoutFontStyle).visibility == View.VISIBLE) {
                activity.animateHide(activity.findViewById<LinearLayoutCompat>(R.id.layoutFontStyle))
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Every scroll callback, however small dx and dy are, posts the shared EmptyRunnable to
        // the font list.
        activity.findViewById<RecyclerView>(R.id.recyclerViewTextFonts).post(EmptyRunnable.INSTANCE)
    }
}
