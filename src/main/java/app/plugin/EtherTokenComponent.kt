package app.plugin

import app.plugin3.PluginBase
import storage.RelayedStorage

/**
 * Plugin that creates [TokenCommandPlugin] stores.
 *
 * The constructor accepts a storage provider (context, client configuration) ->
 * [storage.RelayedStorage] and registers it with [TokenSdk].
 */
class EtherTokenComponent(
    private val storageProvider: (android.content.Context, errors.ClientConfig) -> RelayedStorage
) : PluginBase() {

    override fun getPluginName(): String = "EtherToken"

    init {
        // Runs at construction, so the provider is registered before TokenSdk.initialize reads it;
        // initializing first would throw.
        TokenSdk.setStorageProvider(storageProvider)
    }

    override fun createStore(): TokenCommandPlugin = TokenCommandPlugin()
}

/** The name under which the country configurations register this plugin. */
typealias TokenStoragePlugin = EtherTokenComponent
