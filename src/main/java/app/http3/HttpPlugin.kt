package app.http3

import app.network.EventDispatcher
import app.plugin3.PluginBase
import commandfactory.CommandRegistry
import endpoint.EndPoint
import endpoint.NetworkEndPoint

class HttpPlugin(networkWorker: EventDispatcher) : PluginBase() {
    companion object {
        private const val pluginName = "Http"
    }
    /**
     * Built once per plugin, so every registry from createStore talks through the same endpoint.
     */
    private val endPoint: EndPoint = NetworkEndPoint(networkWorker)
    override fun getPluginName(): String = Companion.pluginName

    /**
     * Each call returns a fresh HttpCommands with the default TempFileHelper.
     */
    public override fun createStore(): CommandRegistry = HttpCommands(endPoint)
}
