package fenvetro

import app.plugin3.PluginBase
import app.settings.SettingsPlugin
import commandfactory.CommandRegistry
import provider.DefaultSettingsProvider
import provider.ServiceLocator
import provider.SettingsProvider

class FenveTroPlugin: PluginBase() {
    init {
        // Registers the default SettingsProvider when the plugin is built, replacing any
        // provider registered earlier for that key.
        ServiceLocator.getInstance().getFactories()[SettingsProvider::class] = { DefaultSettingsProvider() }
    }
    override fun createStore(): CommandRegistry = SettingsPlugin()

    override fun getPluginName(): String {
        return "FenveTro"
    }

    companion object
}
