/*
 * Relays connectivity broadcasts to one listener held through a weak reference, so the receiver
 * does not keep that listener alive. Each broadcast first reports whether the device is online and
 * then reports a numeric connection type. Both calls use the same listener. If the listener is
 * unset or has been collected, neither call is made.
 */
package app.network3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import java.lang.ref.WeakReference
import app.network.NetworkChecker

class NetworkChangeReceiver : BroadcastReceiver() {

    /**
     * Set by the owner. While it is null or cleared, broadcasts are ignored.
     */
    var listener: WeakReference<NetworkStateListener>? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        // The reference is read once, so both callbacks reach the same listener. A null context
        // skips both callbacks.
        val listener = this.listener?.get()

        if (context != null) {
            listener?.onConnectivityChanged(NetworkChecker(context).isOnline)
            listener?.onConnectionTypeChanged(determineConnectionType(context))
        }
    }

    /**
     * Determines the connection type based on the type of active network:
     * - 2 for WiFi
     * - 1 or 3 for Mobile, depending on the network subtype
     * - 0 otherwise
     */
    private fun determineConnectionType(context: Context): Int {
        // A second NetworkChecker is created here, so the online state is checked again and can
        // differ from the value just sent.
        val networkChecker = NetworkChecker(context)
        val connectivityManager =
            networkChecker.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo

        return if (networkChecker.isOnline) {
            when (activeNetwork?.type) {
                ConnectivityManager.TYPE_WIFI -> 2
                ConnectivityManager.TYPE_MOBILE -> {
                    // The !! cannot fail, because TYPE_MOBILE matches only when activeNetwork is
                    // non-null. For example, subtype UMTS gives 1, LTE gives 3, and an unlisted
                    // subtype such as EDGE gives 0.
                    when (activeNetwork!!.subtype) {
                        TelephonyManager.NETWORK_TYPE_UMTS,
                        TelephonyManager.NETWORK_TYPE_EVDO_0,
                        TelephonyManager.NETWORK_TYPE_EVDO_A,
                        TelephonyManager.NETWORK_TYPE_HSPA -> 1
                        TelephonyManager.NETWORK_TYPE_HSDPA,
                        TelephonyManager.NETWORK_TYPE_HSUPA,
                        TelephonyManager.NETWORK_TYPE_EVDO_B,
                        TelephonyManager.NETWORK_TYPE_LTE,
                        TelephonyManager.NETWORK_TYPE_EHRPD,
                        TelephonyManager.NETWORK_TYPE_HSPAP -> 3
                        else -> 0
                    }
                }
                else -> 0
            }
        } else {
            0
        }
    }

    interface NetworkStateListener {
        fun onConnectivityChanged(isConnected: Boolean)
        fun onConnectionTypeChanged(connectionType: Int)
    }
}
