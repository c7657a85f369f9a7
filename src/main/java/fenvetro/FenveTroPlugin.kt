package fenvetro

import app.plugin3.PluginBase
import app.settings.SettingsPlugin
import commandfactory.CommandRegistry
import settings.store.DefaultSettingsStore
import settings.store.ProviderRegistry
import settings.store.SettingsStore

class FenveTroPlugin: PluginBase() {
    init {
        // Registers the default SettingsStore provider when the plugin is built, replacing any
        // provider registered earlier for that key.
        ProviderRegistry.providers[SettingsStore::class] = { DefaultSettingsStore() }
    }
    override fun createStore(): CommandRegistry = SettingsPlugin()

    override fun getPluginName(): String {
        return "FenveTro"
    }

    companion object
}
