/*
 * Builds the default device id provider for the storage mode, then wraps it with Kotlin interface
 * delegation so that every member except getStorage forwards to it.
 */
package app.util3

import android.content.Context
import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig
import storage.RelayedStorage

/**
 * A [RenveVelStorage] whose inactive tokens are kept in the relayed storage that the config hands
 * in, instead of the device id provider's own storage.
 */
class RelayedTokenStorage(
    context: Context,
    storageMode: RenveVelConfig.StorageMode,
    relayedStorage: RelayedStorage,
) : RenveVelStorage(
    context,
    storageMode,
    RenveVelStorage.createStorage(context, storageMode).let { provider ->
        object : app.session.DeviceIdProvider by provider {
            // This is the only override; all other members still answer from the created provider.
            override fun getStorage() = relayedStorage
        }
    },
)
