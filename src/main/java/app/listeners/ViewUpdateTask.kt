/*
 * Applies a result on the UI of one of two activities, chosen by taskType, with data cast to
 * match. With 0 it appends a page of templates to FeatureDetailActivity's list and clears its
 * loading flags. Any other value scrolls WorkSpaceActivity's secondary tool list to a stored
 * index.
 */
package app.listeners

import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.activities.BaseActivity
import com.talrivo.activities.FeatureDetailActivity
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.pojos.Data
import app.data.AppConstants
import kotlin.jvm.internal.Ref

class ViewUpdateTask(private val activity: BaseActivity, private val data: Any, private val taskType: Int) :
    Runnable {

    override fun run() {
        when (taskType) {
            0 -> {
                data as ArrayList<Data>
                (activity as FeatureDetailActivity).apply {
                    // The list and adapter change only while templateAdapter exists; the
                    // activity's loading flags below are reset either way.
                    if (templateAdapter != null) {
                        var removeIndex = -1
                        var removeFlag = false
                        // Scans the whole list and keeps only the last index whose viewType is
                        // tertiaryTypeId, so at most one such item goes. For example, matches at 3
                        // and 19 remove only 19.
                        for (i in stringsList.indices) {
                            if (stringsList[i].viewType == AppConstants.tertiaryTypeId) {
                                removeFlag = true
                                removeIndex = i
                            }
                        }
                        // Removing before addAll keeps the removed index and the inserted range
                        // computed from the final size in agreement.
                        if (removeFlag && removeIndex != -1) {
                            stringsList.removeAt(removeIndex)
                            templateAdapter!!.notifyItemRemoved(removeIndex)
                        }
                        stringsList.addAll(data)
                        // Computed after addAll, so the start is the old size. For example, 20
                        // stringsList plus 10 new gives start 20 and count 10.
                        templateAdapter!!.notifyItemRangeInserted(
                            stringsList.size - data.size, data.size
                        )
                        // The same new range is also reported as changed after being reported as
                        // inserted.
                        templateAdapter!!.notifyItemRangeChanged(
                            stringsList.size - data.size, data.size
                        )
                        templateAdapter!!.isLoading = false
                    }
                    // isLoading false and hasMore true leave the activity ready to load another
                    // page.
                    isLoading = false
                    hasMore = true
                }
            }

            else -> {
                // data must be an IntRef here; -1 scrolls to position 0 and any other value is
                // used as given.
                data as Ref.IntRef
                (activity as WorkSpaceActivity).findViewById<RecyclerView>(R.id.secToolRecycler).scrollToPosition(
                    if (data.element != -1) data.element else 0
                )
            }
        }
    }
}
