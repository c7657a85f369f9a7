/*
 * Registers a DialerProvider factory in the shared ServiceRegistry whenever the plugin is
 * constructed, and supplies a new CallStore as its command registry.
 */
package app.call

import app.plugin3.PluginBase
import callstore.CallStore
import commandfactory.CommandRegistry
import dialer.DefaultDialerProvider
import dialer.DialerProvider
import dialer.ServiceRegistry

class CallNumber : PluginBase() {

    init {
        ServiceRegistry.providers.put(DialerProvider::class, Factory)
    }

    override fun createStore(): CommandRegistry {
        return CallStore()
    }

    override fun getPluginName(): String {
        return "CallNumber"
    }

    companion object {

        /**
         * Each call of this factory builds a new DefaultDialerProvider.
         */
        private val Factory: () -> DialerProvider = { DefaultDialerProvider() }

    }

}
