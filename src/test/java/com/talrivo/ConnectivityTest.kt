/*
 * Checks that one connectivity change reaches three kinds of receiver: a ViewContract registered
 * on the Presenter, a NetworkListener on the NetworkMonitor singleton, and a receiver of the
 * checkInternetAction broadcast. The test builds all three, then calls setOnline to drive the
 * shadow ConnectivityManager offline and back online. setOnline ends each change by sending the
 * system connectivity broadcast and draining the main looper, so deliveries have happened before
 * each assertion. After unregistering, one more change must leave both recorded lists at two
 * entries.
 */
package com.talrivo

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import app.data.AppConstants
import app.network.NetworkListener
import app.network.NetworkMonitor
import app.network2.Presenter
import app.network2.ViewContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

/** A connectivity change reaches the screens (ViewContract), the monitor's listeners and the checkInternetAction broadcast. */
@RunWith(RobolectricTestRunner::class)
class ConnectivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Test
    fun changesReachScreensListenersAndBroadcast() {
        Presenter.register(app)
        // A fresh monitor replaces the singleton, so listeners from other tests cannot receive
        // these changes.
        NetworkMonitor.instance = NetworkMonitor(app)
        val screen = ArrayList<Boolean>()
        val listener = ArrayList<Boolean>()
        val view = object : ViewContract { override fun onConnectivityChanged(isConnected: Boolean) { screen.add(isConnected) } }
        val l = object : NetworkListener { override fun onConnectivityChanged(isConnected: Boolean) { listener.add(isConnected) } }
        Presenter.instance.register(view)
        NetworkMonitor.getInstance().addListener(l)
        // Counted by a receiver on the application itself, so every checkInternetAction sent from
        // it is included.
        var broadcasts = 0
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context?, i: Intent?) { broadcasts++ }
        }, IntentFilter(AppConstants.checkInternetAction))

        setOnline(false)
        setOnline(true)
        assertEquals(listOf(false, true), screen)
        assertEquals(listOf(false, true), listener)
        assertTrue(broadcasts >= 2) // one per monitor registered on this application

        // Once removed, the view and listener must ignore the next change, so both lists keep
        // their two entries.
        Presenter.instance.unregister(view)
        NetworkMonitor.getInstance().removeListener(l)
        setOnline(false)
        assertEquals(2, screen.size)
        assertEquals(2, listener.size)
    }

    private fun setOnline(on: Boolean) {
        // The active network's detailed state and state move together: both CONNECTED when on,
        // both DISCONNECTED when off, always on the Wi-Fi type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            if (on) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true,
            if (on) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED))
        // Offline capabilities get no transport type at all, so a check for Wi-Fi transport sees
        // nothing.
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // The shadow changes alone notify no one; this broadcast is what the code under test
        // reacts to.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Receivers are posted to the main looper, so idling runs them before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
