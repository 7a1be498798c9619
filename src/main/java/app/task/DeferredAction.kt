/*
 * Runs one of several UI follow-up jobs chosen by type, casting target and payload to whatever
 * that job expects, so a mismatched pair throws ClassCastException. Type 0 lazily opens a private
 * SharedPreferences on a PrefsHolder. Types 1 and 2 append a page of items to an activity's list
 * and adapter. Any other value scrolls the WorkSpaceActivity style list. As a Runnable, it does
 * nothing until run() is called.
 */
package app.task

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.activities.DaysDetailActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.activities.WorkSpaceActivity
import kotlin.jvm.internal.Ref
import app.data.AppConstants

class DeferredAction(private val target: Any?, private val payload: Any?, private val type: Int) :
    Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val holder = target as PrefsHolder
                val context = payload as Context?
                if (holder.prefs == null && context != null) {
                    holder.prefs =
                        context.getSharedPreferences(
                            "FirebasePerfSharedPrefs",
                            Context.MODE_PRIVATE
                        )
                }
            }
            1 -> {
                val activity = target as DaysDetailActivity
                // Element type is left open so the items fit the activity's own list
                @Suppress("UNCHECKED_CAST")
                val dataBeans = payload as ArrayList<Nothing>
                // With no adapter the list is left unchanged, but the loading flags below are
                // still cleared.
                if (activity.adapter != null) {
                    var adIndex = -1
                    var containsAd = false

                    // Finds the first item whose viewType equals
                    // AppConstants.utils.tertiaryTypeId; the break stops the scan at that match.
                    for (i in activity.stringsList.indices) {
                        if (activity.stringsList.get(i).viewType == AppConstants.utils.tertiaryTypeId) {
                            adIndex = i
                            containsAd = true
                            break
                        }
                    }

                    if (containsAd && adIndex != -1) {
                        activity.stringsList.removeAt(adIndex)
                        activity.adapter!!.notifyItemRemoved(adIndex)
                    }
                    // The inserted range starts at the old end: a 10-item list with that item at
                    // index 9 shrinks to 9, then 5 new items make the size 14, so start is 14 - 5
                    // = 9 and count is 5.
                    activity.stringsList.addAll(dataBeans)
                    activity.adapter!!
                        .notifyItemRangeInserted(activity.stringsList.size - dataBeans.size, dataBeans.size)
                    activity.adapter!!
                        .notifyItemRangeChanged(activity.stringsList.size - dataBeans.size, dataBeans.size)
                    activity.adapter!!.isLoading = false
                }
                activity.isLoading = false

                // hasMore is set to true whatever the size of this page, even when the page is
                // empty.
                activity.hasMore = true
            }
            2 -> {
                val activity = target as SearchActivity
                // Element type is left open so the items fit the activity's own list
                @Suppress("UNCHECKED_CAST")
                val dataBeans = payload as ArrayList<Nothing>
                // Follows the same steps as type 1 on templateAdapter, except that the scan below
                // removes the last matching item rather than the first.
                if (activity.templateAdapter != null) {
                    var adIndex = -1
                    var containsAd = false

                    // Keeps the last matching position
                    for (i in activity.stringsList.indices) {
                        if (activity.stringsList.get(i).viewType == AppConstants.utils.tertiaryTypeId) {
                            adIndex = i
                            containsAd = true
                        }
                    }

                    if (containsAd && adIndex != -1) {
                        activity.stringsList.removeAt(adIndex)
                        activity.templateAdapter!!.notifyItemRemoved(adIndex)
                    }
                    activity.stringsList.addAll(dataBeans)
                    activity.templateAdapter!!
                        .notifyItemRangeInserted(activity.stringsList.size - dataBeans.size, dataBeans.size)
                    activity.templateAdapter!!
                        .notifyItemRangeChanged(activity.stringsList.size - dataBeans.size, dataBeans.size)
                    activity.templateAdapter!!.isLoading = false
                }
                activity.isLoading = false

                activity.hasMore = true
            }
            else -> {
                // Any type other than 0, 1 or 2 ends up here.
                val activity = target as WorkSpaceActivity
                val gradientIndex = payload as Ref.IntRef
                val recyclerView = activity.findViewById<RecyclerView>(R.id.rvStyle)
                // A gradientIndex of -1 falls back to position 0.
                recyclerView.scrollToPosition(if (gradientIndex.element != -1) gradientIndex.element else 0)
            }
        }
    }
}
