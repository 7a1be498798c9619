package app.network2

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import java.lang.ref.WeakReference

/**
 * Registry of the screens (ViewContract) that are alive. It listens for connectivity broadcasts
 * and passes each change to every registered screen through onConnectivityChanged.
 */
class Presenter private constructor() : ConnectivityReceiver.Listener {

    var references: MutableList<WeakReference<ViewContract>>? = ArrayList()
    private var receiver: ConnectivityReceiver? = null
    private var receiverContext: Context? = null
    private var lastState: Boolean? = null

    /** Registers the connectivity receiver once per application context. */
    fun initialize(context: Context?) {
        val app = context?.applicationContext ?: return
        // Calling again with the same application context does nothing, so the receiver is not
        // registered twice.
        if (receiver != null && receiverContext === app) return
        val r = ConnectivityReceiver()
        r.listener = WeakReference(this)
        app.registerReceiver(r, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        receiver = r
        receiverContext = app
        // Reset so the first broadcast from the new receiver reaches the screens even if it
        // repeats the last state.
        lastState = null
    }

    fun register(view: ViewContract) {
        // Locks on the presenter itself. There is one instance, so every caller shares this lock.
        synchronized(this) {
            cleanUp()
            // The identity check keeps one screen from being added twice.
            if (references!!.none { it.get() === view }) references!!.add(WeakReference(view))
        }
    }

    fun unregister(view: ViewContract) {
        synchronized(this) {
            references!!.removeAll { it.get() == null || it.get() === view }
        }
    }

    /** Drops the references whose screen is gone. */
    fun cleanUp() {
        synchronized(this) {
            references?.removeAll { it.get() == null }
        }
    }

    override fun onNetworkStateChanged(isConnected: Boolean) {
        // Repeats of the same state are dropped; after initialize the first report always passes.
        if (lastState == isConnected) return
        lastState = isConnected
        // The list is copied under the lock and the screens are called outside it, so a screen may
        // unregister during its callback.
        val views = synchronized(this) { references!!.mapNotNull { it.get() } }
        for (view in views) view.onConnectivityChanged(isConnected)
    }

    companion object {
        @JvmField
        val instance: Presenter = Presenter()

        @JvmStatic
        fun getInstance(): Presenter? = instance

        /** Called once from the application's onCreate. */
        @JvmStatic
        fun register(context: Context) {
            instance.initialize(context)
        }
    }
}
