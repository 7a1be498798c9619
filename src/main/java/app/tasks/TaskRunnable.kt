/*
 * Runs one of three actions selected by which, with instance cast to the matching type. It either
 * requests the messaging token, scrolls a DaysFragment list back to the top while resetting the
 * app bar, or shows SavedFragment's edit tooltip.
 */
package app.tasks

import com.google.android.material.appbar.AppBarLayout
import androidx.core.view.ViewCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.fragments.DaysFragment
import com.talrivo.fragments.SavedFragment
import com.talrivo.views.ParentRecyclerView

class TaskRunnable(val instance: Any, val which: Int) : Runnable {

    override fun run() {
        when (which) {
            0 -> {

                val msg = instance as FirebaseMessaging
                // The token sync starts only while auto-init is enabled.
                if (msg.isAutoInitEnabled) {
                    // Reading token calls getToken, which returns a Task. The result is dropped
                    // here, so this only starts the fetch.
                    msg.token
                }
            }

            1 -> {
                val ref = instance as DaysFragment

                // Does nothing until the fragment's list adapter has been set.
                if (ref.listAdapter != null) {
                    // requireActivity throws IllegalStateException if the fragment is not
                    // attached.
                    val parentActivity = ref.requireActivity() as MainActivity
                    parentActivity.onScrollToTop()

                    val listView = ref.findCachedViewById(R.id.list) as ParentRecyclerView
                    listView.smoothScrollToPosition(0)

                    val mainActivity = ref.requireActivity() as MainActivity
                    // Flattens the app bar's elevation and then expands it without animation,
                    // matching the top-of-list state.
                    ViewCompat.setElevation(
                        mainActivity.findCachedViewById(R.id.app_bar_layout) as AppBarLayout,
                        0f
                    )
                    val mainActivity2 = ref.requireActivity() as MainActivity
                    (mainActivity2.findCachedViewById(R.id.app_bar_layout) as AppBarLayout)
                        .setExpanded(true, false)
                }
            }

            else -> {
                (instance as SavedFragment).showEditTooltip()
            }
        }
    }
}
