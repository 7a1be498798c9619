/*
 * On each delivered broadcast, reads the active network from ConnectivityManager and reports a
 * single connected flag to a weakly held listener.
 */
package app.network2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import java.lang.ref.WeakReference

class ConnectivityReceiver : BroadcastReceiver() {

    /**
     * Weak, so the receiver never keeps the listener alive; it must be assigned before any
     * broadcast arrives, because onReceive dereferences it with !!.
     */
    var listener: WeakReference<Listener>? = null

    override
    fun onReceive(context: Context, intent: Intent) {
        // Returns without reporting once the listener has been garbage collected.
        val callback = listener!!.get() ?: return

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // Counts as connected only when active network info exists and is both available and
        // connected.
        val isConnected = activeNetworkInfo != null && activeNetworkInfo.isAvailable && activeNetworkInfo.isConnected

        callback.onNetworkStateChanged(isConnected)
    }

    interface Listener {
        fun onNetworkStateChanged(isConnected: Boolean)
    }
}
