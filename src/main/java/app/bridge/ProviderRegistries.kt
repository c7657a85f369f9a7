/*
 * Builds a ProviderRegistry from id/factory pairs in order, so a later pair with a repeated id
 * replaces the earlier one.
 */
package app.bridge

import app.plugin.bridge.Plugin

object ProviderRegistries {
  fun createRegistry(vararg providers: Pair<String, () -> Plugin>): ProviderRegistry {
    val registry = ProviderRegistry()
    for ((key, value) in providers) {
      registry.register(key, value)
    }
    return registry
  }
}
