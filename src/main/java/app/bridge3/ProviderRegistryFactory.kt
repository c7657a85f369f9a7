/*
 * Reads like a constructor call and registers each pair in order, so a repeated id keeps its last
 * factory.
 */
package app.bridge3

import app.plugin3.PluginBase

fun ProviderRegistry(vararg providers: Pair<String, () -> PluginBase>): ProviderRegistry {
    val registry = ProviderRegistry()
    providers.forEach {
        registry.register(it.first, it.second)
    }

    return registry
}
