/*
 * Builds one ResponseJsonConverter endpoint around the dispatcher for each plugin instance. Every
 * registry returned by the public createStore shares that endpoint.
 */
package app.http3

import app.network.EventDispatcher
import app.plugin3.PluginBase
import commandfactory.CommandRegistry
import app.bridge5.EndPoint
import app.bridge5.ResponseJsonConverter

class HttpPlugin(client: EventDispatcher) : PluginBase() {
    companion object {
        private const val pluginName = "Http"
    }
    private val endPoint: EndPoint = ResponseJsonConverter(client)
    override fun getPluginName(): String = Companion.pluginName

    public override fun createStore(): CommandRegistry = HttpCommands(endPoint)
}
