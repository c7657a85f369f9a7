/*
 * Maps string ids to factory lambdas and caches the first instance each factory returns, so later
 * lookups of that id get the same object until it is unregistered.
 */
package app.bridge3

import app.plugin3.PluginBase

open class ProviderRegistry {
    private val providers = mutableMapOf<String, () -> PluginBase>()
    private val instances = mutableMapOf<String, PluginBase>()

    /**
     * Registering an id again swaps the factory but keeps any instance resolve has already cached.
     */
    fun register(id: String, provider: () -> PluginBase) {
        providers[id] = provider
    }

    fun registerPlugins(vararg plugins: Pair<String, PluginBase>) {
        plugins.forEach {
            // Register instance
            providers[it.first] = { it.second }
        }
    }

    fun resolve(id: String): PluginBase? =
        instances[id] ?: providers[id]?.invoke()?.also { instances[id] = it }

    /**
     * This is the live key view, so it changes with later registrations.
     */
    fun getIds(): Set<String> = providers.keys

    fun unregister(id: String) {
        providers.remove(id)
        instances.remove(id)
    }
}
