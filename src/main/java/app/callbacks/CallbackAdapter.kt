/*
 * Serves three unrelated callbacks from one object, and the target given to the constructor
 * decides which one works. Each method casts target to a different type, so calling a method that
 * does not match the target throws ClassCastException. apply runs two SQL statements, onSuccess
 * may schedule a topic sync, and onRefresh reloads or stops a pull-to-refresh list.
 */
package app.callbacks

import app.tasks.TopicsSyncer
import android.database.sqlite.SQLiteDatabase
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.listeners.SuccessListener
import com.google.firebase.messaging.FirebaseMessaging
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.fragments.DaysFragment
import app.data.AppConstants

class CallbackAdapter(val target: Any) : EventStore.DatabaseOperation, SuccessListener,
    SwipeRefreshLayout.OnRefreshListener {

    // Clears the dropped-event log and stores the current time as the last metrics upload
    override fun apply(db: Any?): Any? {
        val dispatcher = target as EventStore
        val database = db as SQLiteDatabase
        // The delete runs before the timestamp update, and the method returns null, so callers get
        // no result from it.
        database.compileStatement("DELETE FROM log_event_dropped").execute()
        database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + dispatcher.clock.getTime()).execute()
        return null
    }

    // Starts a topic sync when auto init is on and one is pending but not yet running
    override fun onSuccess(result: Any?) {
        val adapter = target as FirebaseMessaging
        val recommendationManager = result as TopicsSyncer

        if (adapter.g.b() && recommendationManager.store.nextOperation() != null) {
            val shouldInit: Boolean
            // The isSyncing flag is read under the syncer's own monitor, but scheduleSync is
            // called after that lock is released.
            synchronized(recommendationManager) {
                shouldInit = recommendationManager.isSyncing
            }
            if (!shouldInit) {
                recommendationManager.scheduleSync(0L)
            }
        }
    }

    // Reloads the list when online, otherwise stops the refresh indicator
    override fun onRefresh() {
        val fragment = target as DaysFragment
        try {
            if (AppConstants.utils.isNetworkAvailable((fragment.requireActivity() as MainActivity).applicationContext)) {
                // If a load is already running, the refresh does nothing here and the indicator is
                // left as it is.
                if (!fragment.isLoading) {
                    // Any pending listener is cancelled before loadMonths(true) starts a new load.
                    fragment.listener?.cancel()
                    fragment.loadMonths(true)
                }
            } else {
                val swipeContainer = fragment.findCachedViewById(R.id.swipeContainer) as SwipeRefreshLayout
                swipeContainer.isRefreshing = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
