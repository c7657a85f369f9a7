/*
 * Plugin named "EvneTix" whose command store is an EvneTixCommands registry built around the
 * constructor's client.
 */
package evnetix

import app.plugin3.PluginBase
import commandfactory.CommandRegistry
import sharing.EvneTix

class EvneTixPlugin(sSharingClient: EvneTix): PluginBase() {

    private val sharingClient = sSharingClient

    /**
     * Builds a new registry on every call.
     */
    override fun createStore(): CommandRegistry = EvneTixCommands(sharingClient)

    override fun getPluginName(): String {
        return "EvneTix"
    }

    companion object
}
