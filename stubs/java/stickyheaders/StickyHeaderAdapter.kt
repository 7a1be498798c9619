// Stand-in for the sticky-headers RecyclerView library's adapter contract (not served): the three
// members DaysAdapterSticky implements.
package stickyheaders

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface StickyHeaderAdapter {
    /** Items with the same id share one header. */
    fun getHeaderId(position: Int): Long

    fun onCreateHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder?

    fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?, position: Int)
}
