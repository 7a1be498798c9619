/*
 * Keeps one process-wide connectivity watcher. The constructor registers a NetworkChangeReceiver
 * on the application and makes itself that receiver's weakly held listener, so changes come back
 * through onConnectivityChanged. Listeners join and leave under the shared companion lock. A
 * change reaches every live listener and goes out as the checkInternetAction broadcast, but only
 * when it differs from the last state. getInstance creates the single instance lazily on that same
 * lock.
 */
package app.network

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.data.AppConstants
import app.network3.NetworkChangeReceiver
import java.lang.ref.WeakReference

/**
 * Watches connectivity for the whole process. Listeners are held weakly; each change is passed to
 * them and sent as the checkInternetAction broadcast that the screens' receivers handle.
 */
class NetworkMonitor(private val application: Application) : NetworkChangeReceiver.NetworkStateListener {

    /**
     * Weak references let a listener be collected without unregistering. Cleared entries are
     * pruned by cleanUp, register and unregister.
     */
    var references: MutableList<WeakReference<NetworkListener>>? = ArrayList()
    private val receiver = NetworkChangeReceiver()
    /**
     * Null until the first report, so the first change is always dispatched, whether true or
     * false.
     */
    private var lastState: Boolean? = null

    init {
        receiver.listener = WeakReference(this)
        application.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun register(listener: NetworkListener) {
        synchronized(lock) {
            cleanUp()
            // The check is by identity, so registering the same listener twice keeps one entry.
            if (references!!.none { it.get() === listener }) references!!.add(WeakReference(listener))
        }
    }

    fun unregister(listener: NetworkListener) {
        synchronized(lock) {
            references!!.removeAll { it.get() == null || it.get() === listener }
        }
    }

    fun addListener(listener: NetworkListener) = register(listener)

    fun removeListener(listener: NetworkListener) = unregister(listener)

    /** Drops the references whose listener is gone. */
    fun cleanUp() {
        synchronized(lock) {
            references?.removeAll { it.get() == null }
        }
    }

    override fun onConnectivityChanged(isConnected: Boolean) {
        // Example: true, true, false dispatches only the first true and the false.
        if (lastState == isConnected) return
        lastState = isConnected
        // The snapshot is taken under the lock and the callbacks run outside it, so a listener may
        // register or unregister from inside its callback.
        val listeners = synchronized(lock) { references!!.mapNotNull { it.get() } }
        for (listener in listeners) listener.onConnectivityChanged(isConnected)
        application.sendBroadcast(Intent(AppConstants.checkInternetAction))
    }

    override fun onConnectionTypeChanged(connectionType: Int) {}

    companion object {
        @JvmField
        val lock = Any()

        @JvmField
        @Volatile
        var instance: NetworkMonitor? = null

        @JvmStatic
        fun getInstance(): NetworkMonitor {
            if (instance == null) {
                synchronized(lock) {
                    // The second null check stops two threads that both saw null from creating two
                    // monitors.
                    if (instance == null) instance = NetworkMonitor(com.talrivo.MyApplication.instance)
                }
            }
            return instance!!
        }
    }
}
