package com.meltatec.client.android.sdk.wrappers

/**
 * Wraps a platform network interface.
 */
internal class NetworkInterface(private val networkInterface: java.net.NetworkInterface)
