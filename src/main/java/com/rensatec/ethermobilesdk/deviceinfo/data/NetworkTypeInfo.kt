/*
 * Combines a network connection with an IP address string; connected defaults to false.
 */
package com.rensatec.ethermobilesdk.deviceinfo.data

import androidx.annotation.Keep

@Keep
data class NetworkTypeInfo(
    val networkConnection: NetworkConnection,
    val networkIpAddress: String,
    val isConnected: Boolean = false
)
