/*
 * Bundles the settings a RenveVel client is built from: an Android context, an optional pinning
 * catalog and relayed storage, a storage mode, and an endpoint description.
 */
package com.rensatec.ethermobilesdk.renvevel

import android.content.Context
import app.pinning.PinningCatalog
import storage.RelayedStorage

data class RenveVelConfig(
    val context: Context,
    val pinningCatalog: PinningCatalog?,
    val storageMode: StorageMode,
    val endpoint: EndpointConfig,
    val relayedStorage: RelayedStorage? = null
) {

    data class EndpointConfig(
        val url: String,
        val httpMethod: HttpMethod,
        val originAppId: String,
        val mode: ConnectionMode,
        val timeout: Long = 60
    ) {
        enum class ConnectionMode {
            R1,
            R2
        }

        enum class HttpMethod {
            POST,
            PUT
        }

        /**
         * The empty companion lets extension functions be declared on EndpointConfig.Companion.
         */
        companion object
    }

    enum class StorageMode {
        PRIVATE,
        SHARED
    }
}
