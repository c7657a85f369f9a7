/*
 * Immutable pair of a network name and its numeric code.
 */
package com.rensatec.ethermobilesdk.deviceinfo.data

import androidx.annotation.Keep

@Keep
data class NetworkConnection(val networkName: String, val networkCode: Int)
