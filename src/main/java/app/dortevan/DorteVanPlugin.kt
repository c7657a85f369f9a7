/*
 * Wires the DorteVan plugin: construction pushes the client and policy into the shared AuthConfig
 * instance, and createStore returns a new DorteVanCommands registry.
 */
package app.dortevan

import app.plugin3.PluginBase
import auth.AuthConfig
import client.AuthClient
import commandfactory.CommandRegistry

class DorteVanPlugin(
    client: AuthClient,
    policy: String
) : PluginBase() {
    init {
        AuthConfig.instance.configure(client, policy)
    }

    override fun getPluginName(): String = "DorteVan"
    override fun createStore(): CommandRegistry = DorteVanCommands()
}
