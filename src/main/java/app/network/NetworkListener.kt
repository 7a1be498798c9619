package app.network

/**
 * Told by NetworkMonitor when the device goes on or off line.
 */
interface NetworkListener {
    /**
     * NetworkMonitor passes a state only when it differs from the last one it passed.
     */
    fun onConnectivityChanged(isConnected: Boolean)
}
