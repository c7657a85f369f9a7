package app.session

import app.util3.RelayedTokenStorage
import app.util3.RenveVelStorage
import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig

internal object TokenSessionFactory {
    /**
     * A non-null relayed storage provider produces a RelayedTokenStorage, and otherwise a plain
     * RenveVelStorage is built; both get the config's context and storage mode.
     */
    fun createSession(config: RenveVelConfig): RenveVelStorage {
        val relayedStorage = config.relayedStorage?.let { provider ->
            RelayedTokenStorage(
                context = config.context,
                storageMode = config.storageMode,
                relayedStorage = provider,
            )
        }
        return relayedStorage ?: RenveVelStorage(
            context = config.context,
            mode = config.storageMode,
        )
    }
}
