/*
 * Scrolls the outer ParentRecyclerView so the day cell for today, or else the next upcoming date,
 * is brought into view. It finds the view holder at position, reads its days list and compares
 * each celebrate_date string with today formatted as yyyy-MM-dd. It then scrolls the parent by the
 * y offset of the matching cell inside that holder's inner grid. The count Ref belongs to the
 * caller and tallies dates earlier than today; when every entry is past, the scroll goes to the
 * last entry.
 */
package app.stickers

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.adapters.DaysAdapterSticky
import com.talrivo.fragments.DaysFragment
import com.talrivo.views.ParentRecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

class DaysScrollRunnable(private val fragment: DaysFragment, private val position: Int, private val count: Ref.IntRef) : Runnable {
    override fun run() {
            // Zero-padded yyyy-MM-dd strings sort lexically in date order, so plain string
            // equality and compareTo act as date comparisons.
            var sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            val c = Date()
            val parentRecyclerView = fragment.findCachedViewById(
                R.id.parent_recycler) as ParentRecyclerView?
            val vh =
                if (fragment.adapter != null)
                    // findViewHolderForAdapterPosition gives null when that row isn't laid out,
                    // which makes the whole run a no-op; the !! throws if parent_recycler isn't
                    // found while an adapter exists.
                    parentRecyclerView!!.findViewHolderForAdapterPosition(position)
                else
                    null
            if(vh!=null && vh is DaysAdapterSticky.ItemViewHolder) {
                val vhz = vh as DaysAdapterSticky.ItemViewHolder
                val days = vhz.days
                if (days != null && days.size > 0) {
                    // Scroll to today's entry, or else to the next upcoming one
                    for (i in 0 until days.size) {
                        // Entries with an empty celebrate_date are skipped and not counted, so a
                        // single empty entry keeps the all-past branch below from ever running,
                        // e.g. 3 entries with 1 empty and 2 past leave count at 2.
                        if (days.get(i).celebrate_date.length > 0) {
                            if (days.get(i).celebrate_date.lowercase(Locale.ENGLISH) ==
                                    sdf.format(c).lowercase(Locale.ENGLISH)
                            ) {
                                val ridz =
                                    vhz.itemView.findViewById<View>(R.id.rid) as RecyclerView?
                                val linearLayoutManager =
                                    ridz?.layoutManager
                                // findViewByPosition returns null for a cell that isn't currently
                                // laid out; the loop then moves on to later entries instead of
                                // stopping.
                                val itemView = (linearLayoutManager as? GridLayoutManager)?.findViewByPosition(i)
                                if (itemView != null) {
                                    // The cell's y is its top within the inner grid; e.g. 412.6
                                    // rounds to a 413-pixel scroll of the parent, and break ends
                                    // the search at the first match.
                                    parentRecyclerView!!.scrollBy(
                                        0,
                                        Math.round(itemView.y)
                                    )
                                    break
                                }
                            } else if (sdf.format(c).lowercase(Locale.ENGLISH)
                                    .compareTo((days.get(i).celebrate_date.lowercase(
                                        Locale.ENGLISH))
                                ) < 0
                            ) {
                                // Reached when today sorts before this date, so the first laid-out
                                // entry in list order with a later date wins.
                                val ridz =
                                    vhz.itemView.findViewById<View>(R.id.rid) as RecyclerView?
                                val itemView = (ridz?.layoutManager as? GridLayoutManager)?.findViewByPosition(i)
                                if (itemView != null) {
                                    parentRecyclerView!!.scrollBy(
                                        0,
                                        Math.round(itemView.y)
                                    )
                                    break
                                }
                            } else {
                                // The count is not reset here, so a Ref reused across runs keeps
                                // accumulating.
                                count.element++
                            }
                        }
                    }
                    // Every date lies in the past: scroll to the last entry
                    if (count.element == days.size) {
                        // Runs only when the count equals the list size, i.e. every entry was
                        // counted as past.
                        val ridz = vhz.itemView.findViewById<View>(R.id.rid) as RecyclerView?
                        (ridz?.layoutManager as? GridLayoutManager)?.findViewByPosition(days.size - 1)
                                ?.let {
                                    parentRecyclerView!!.scrollBy(
                                        0,
                                        Math.round(it.y)
                                    )
                                }
                    }
                }
            }
    }
}
