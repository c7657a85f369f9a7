/*
 * Fills a ProviderRegistry with the plugins that a CountryConfig creates for the application. The
 * registry is either built fresh or an existing one is edited by removing the given ids and then
 * registering the config's plugins.
 */
package app.plugins

import android.app.Application
import app.bridge3.ProviderRegistry
import app.country2.CountryConfig

object PluginsHelper {
    fun createProviderRegistry(application: Application, cellsFeaturesProvider: CountryConfig): ProviderRegistry {
        val pluginFactory = ProviderRegistry()
        for ((key, value) in cellsFeaturesProvider.createPlugins(application).entries) {
            pluginFactory.register(key, value)
        }
        return pluginFactory
    }

    fun registerPlugins(application: Application, pluginFactory: ProviderRegistry, pluginsToRemoveIds: List<String>, cellsFeaturesProviderToAdd: CountryConfig) {
        // Removals happen before additions, so an id in both lists ends up registered with the new
        // plugin.
        for (pluginId in pluginsToRemoveIds) {
            pluginFactory.unregister(pluginId)
        }
        for ((key, value) in cellsFeaturesProviderToAdd.createPlugins(application).entries) {
            pluginFactory.register(key, value)
        }
    }
}
