/*
 * Asks the ConnectivityManager afresh on each call.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager

/** Tells whether the device has a connected network. */
class DefaultNetworkMonitor(context: Context) : NetworkMonitor {
    private val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Suppress("DEPRECATION")
    override fun isNetworkAvailable(): Boolean = connectivity.activeNetworkInfo?.isConnected == true
}
