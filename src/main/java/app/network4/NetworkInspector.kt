/*
 * Reports whether the device is connected, a coarse connection type and a local IP address. The
 * connectivity and type checks branch on the API level: from API 23 they use the active Network
 * and its capabilities, and before that the deprecated active NetworkInfo. Each lookup fetches the
 * ConnectivityManager from the given context, and with a null context the cast throws instead of
 * returning a result. The IP lookup walks the network interfaces and returns the first
 * non-loopback address that AddressKind accepts.
 */
package app.network4

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import app.util.device.normalizeHost
import java.net.NetworkInterface
import java.util.Collections

object NetworkInspector {

    /**
     * With no active network the NetworkInfo is null, so the elvis default makes the result false.
     */
    fun isConnected(context: Context?): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActiveNetworkInfoCompat(context)
        } else {
            getActiveNetworkInfo2(context)
        }?.isConnected ?: false
    }

    /**
     * Looks up the NetworkInfo of the current active Network and gives null when none is active.
     */
    @SuppressLint("MissingPermission")
    private fun getActiveNetworkInfoCompat(context: Context?): NetworkInfo? {
        val conn = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val nw = conn.activeNetwork
            if (nw != null) {
                conn.getNetworkInfo(nw)
            } else null
        } else {
            getActiveNetworkInfo2(context)

        }
    }

    /**
     * Reads the deprecated activeNetworkInfo directly; the annotations only silence the
     * deprecation and permission lint warnings.
     */
    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission")
    private fun getActiveNetworkInfo2(context: Context?): NetworkInfo? {
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo
    }

    /**
     * From API 23 the capability-based check is used; otherwise the legacy NetworkInfo subtype is
     * mapped.
     */
    fun getConnectionType(context: Context?): NetworkType {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getConnectionTypeApi23(context)
        } else {
            getConnectionSubtype(getActiveNetworkInfo2(context))
        }
    }

    /**
     * Only the WIFI transport is singled out, so cellular, ethernet or VPN all give OTHER, and
     * missing capabilities count as NOT_CONNECTED.
     */
    @SuppressLint("NewApi", "MissingPermission")
    fun getConnectionTypeApi23(context: Context?): NetworkType {
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        return if (connectivityManager.activeNetwork != null) {
            val nwk = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            if (nwk != null)
                if (nwk.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) NetworkType.WIFI else NetworkType.OTHER
            else NetworkType.NOT_CONNECTED
        } else {
            NetworkType.NOT_CONNECTED
        }
    }

    /**
     * Before API 23 no active network, or subtype 0, counts as not connected; every other subtype gives WIFI.
     */
    private fun getConnectionSubtype(info: NetworkInfo?): NetworkType =
        if (info == null || info.subtype == 0) NetworkType.NOT_CONNECTED else NetworkType.WIFI

    /**
     * Returns the first qualifying address in interface order, or an empty string when none
     * qualifies.
     */
    fun getLocalIpAddress(): String {
        Collections.list(NetworkInterface.getNetworkInterfaces()).forEach { intf ->
            Collections.list(intf.getInetAddresses()).forEach { addr ->
                if (!addr.isLoopbackAddress) {
                    val s = addr.hostAddress
                    // IPv4 addresses are returned as they are, IPv6 forms pass through
                    // normalizeHost first, and any other address is skipped.
                    if (AddressKind.isIpv4Address(s)) {
                        return s
                    } else if (AddressKind.isCompressedIpv6Address(s) || AddressKind.isIpv6Address(s)) {
                        return s.normalizeHost()
                    }
                }
            }
        }
        return ""
    }
}
