/*
 * Bundles what a legacy token store needs to find its data; RelayedTokenStorage replaces only
 * getStorage and forwards the rest.
 */
package app.session

import app.remote.RemoteService
import com.rensatec.ethermobilesdk.renvevel.model.legacy.SerializedToken
import storage.RelayedStorage

/** Where a legacy token storage keeps its tokens, and the device id they are bound to. */
interface DeviceIdProvider {
    val keyStorage: RemoteService
    val storageKey: String
    val deviceId: String
    val idSource: SerializedToken.UuidType

    fun getStorage(): RelayedStorage
}
