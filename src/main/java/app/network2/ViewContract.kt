/*
 * Callback telling a view whether network connectivity is present.
 */
package app.network2

interface ViewContract {
    fun onConnectivityChanged(isConnected: Boolean)
}
