/*
 * Collects the machine's network interfaces into a new list, wrapping each java.net interface in
 * this package's NetworkInterface class.
 */
package com.meltatec.client.android.sdk.wrappers

import java.net.SocketException
import java.util.LinkedList

internal class NetworkInterfaceFactory {
    /**
     * A SocketException from the platform lookup passes straight to the caller.
     */
    @Throws(SocketException::class)
    fun getNetworkInterfaces(): LinkedList<NetworkInterface> {
        val networkInterfaces = LinkedList<NetworkInterface>()
        val interfaces = java.net.NetworkInterface.getNetworkInterfaces()

        // The list keeps the order in which the enumeration yields interfaces.
        while (interfaces.hasMoreElements()) {
            val networkInterface = interfaces.nextElement()
            networkInterfaces.add(NetworkInterface(networkInterface))
        }

        return networkInterfaces
    }
}
