/*
 * Checks under Robolectric that NetworkChecker.isOnline is true only when the active network
 * reports Wi-Fi or cellular transport. Each step replaces the active network's capabilities and
 * then builds a new checker to read them.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NetworkCheckerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * A null type leaves the capabilities with no transport at all, the case the last assertion
     * covers.
     */
    private fun transport(type: Int?) {
        val caps = ShadowNetworkCapabilities.newInstance()
        if (type != null) shadowOf(caps).addTransportType(type)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, caps)
    }

    @Test
    fun onlineOnlyOverWifiOrCellular() {
        transport(NetworkCapabilities.TRANSPORT_WIFI)
        assertTrue(NetworkChecker(context).isOnline)
        transport(NetworkCapabilities.TRANSPORT_CELLULAR)
        assertTrue(NetworkChecker(context).isOnline)
        // Ethernet gives a transport yet still counts as offline.
        transport(NetworkCapabilities.TRANSPORT_ETHERNET)
        assertFalse(NetworkChecker(context).isOnline)
        transport(null)
        assertFalse(NetworkChecker(context).isOnline)
    }
}
