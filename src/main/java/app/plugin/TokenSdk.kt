package app.plugin

import ether.token.EtherToken
import storage.RelayedStorage

/**
 * Holder for the [EtherToken] SDK instance.
 *
 * The storage provider is set via [setStorageProvider]; [initialize] builds the
 * SDK instance from it and [getStorage] returns that instance.
 */
object TokenSdk {
    /**
     * Reading this before setStorageProvider throws UninitializedPropertyAccessException, so
     * registration must come before initialize.
     */
    private lateinit var storageProvider: (android.content.Context, errors.ClientConfig) -> RelayedStorage

    private var storage: EtherToken? = null

    /** Builds the SDK instance from the injected store provider. */
    fun initialize(context: android.content.Context, configuration: errors.ClientConfig) {
        val provider = storageProvider(context, configuration)
        // Each call builds a new instance and replaces the previous one; getStorage returns the
        // latest.
        storage = EtherToken(provider)
    }

    /** Registers how the SDK obtains its [storage.RelayedStorage] backend. */
    fun setStorageProvider(provider: (android.content.Context, errors.ClientConfig) -> RelayedStorage) {
        storageProvider = provider
    }

    /** Returns the live SDK instance, or null before [initialize]. */
    fun getStorage(): EtherToken? = storage
}
