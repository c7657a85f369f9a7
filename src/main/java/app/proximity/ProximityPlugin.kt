/*
 * Plugs the proximity commands into the plugin framework under the name "Proximity". When the
 * plugin starts, it also sets up the shared proximity manager with the application.
 */
package app.proximity

import app.plugin3.PluginBase
import app.proximity2.ProximityManagerHolder
import commandfactory.CommandRegistry
import dispatch.Dispatcher

class ProximityPlugin : PluginBase() {

    override fun createStore(): CommandRegistry {
        return ProximityCommandRegistry()
    }

    override fun getPluginName(): String = "Proximity"

    override fun initialize(components: Dispatcher) {
        // The base setup runs first, then the manager holder receives the application taken from
        // the dispatcher.
        super.initialize(components)
        val application = components.application
        ProximityManagerHolder.initialize(application)
    }

    companion object
}
