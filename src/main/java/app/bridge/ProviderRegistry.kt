/*
 * Maps ids to plugin factories; resolve invokes the stored factory on every call and gives null
 * for an unregistered id.
 */
package app.bridge

import app.plugin.bridge.Plugin

open class ProviderRegistry {
  private val providers: MutableMap<String, () -> Plugin> = mutableMapOf()

  fun register(id: String, provider: () -> Plugin) {
    providers[id] = provider
  }

  fun resolve(id: String): Plugin? = providers[id]?.invoke()
}
