/*
 * Reports whether the device's active network offers Wi-Fi or cellular transport. The answer is
 * read from ConnectivityManager on each access and is never cached.
 */
package app.network

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class NetworkChecker(@field:SuppressLint("StaticFieldLeak") var context: Context) {

    /**
     * Looks up the system service again on every read.
     */
    val connectivityManager: ConnectivityManager
        get() = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val isOnline: Boolean
        get() {
        // Online when the active network uses Wi-Fi or cellular transport
        var wifiMediaNetwork = false
        NetworkChecker(context).connectivityManager.activeNetworkInfo

        val nw = NetworkChecker(context).connectivityManager.activeNetwork
        val actNw = NetworkChecker(context).connectivityManager.getNetworkCapabilities(nw)

        // A missing active network gives null capabilities and so false. Ethernet-only or other
        // transports also give false.
        wifiMediaNetwork = when {
            actNw == null -> false
            actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            else -> false
        }

        if (wifiMediaNetwork) {
            return true
        }
        return false
    }
}
