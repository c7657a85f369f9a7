/*
 * Listens to the communicator for JSON plugin requests and decodes each one into a PluginRequest.
 * It forwards the action to the plugin with that id. A plugin is resolved from the registry and
 * initialized on first use, then cached so later requests reuse the same instance. An unknown
 * plugin id gets an ErrorNotAvailable reply.
 */
package app.plugin.bridge

import app.bridge.ProviderRegistries
import app.bridge.ProviderRegistry
import app.bridge.WebViewBridge
import app.plugin.js.JsPluginResponder
import app.webbridge.WebViewBridge as Communicator
import kotlinx.serialization.json.Json
import messaging.PostMessenger
import pluginresult.CodedPayload
import pluginresult.ErrorCode
import pluginresult.ResultCode
import responder.PluginResponder

/**
 * Dispatches plugin requests to plugin instances.
 */
class PluginBridge(
    communicator: Communicator,
    provider: WebViewBridge,
    target: PluginResponder = JsPluginResponder(communicator)
) {
    private val platformProvider = provider

    /**
     * Replacing the registry only affects plugin ids that are not already cached in pluginsById.
     */
    var channel: ProviderRegistry = ProviderRegistries.createRegistry()

    /**
     * Plugin instances by plugin id.
     */
    private val pluginsById = LinkedHashMap<String, Plugin>()

    private val target: PluginResponder

    init {
        // target must be assigned before the listener is registered, because execute and
        // loadPlugin reply through it.
        this.target = target
        communicator.setListener(::execute)
    }

    private fun execute(message: String) {
        val request = try {
            Json.decodeFromString(PluginRequest.serializer(), message)
        } catch (e: IllegalArgumentException) {
            // SerializationException extends IllegalArgumentException, so malformed messages are
            // dropped here. No reply is sent, since no request id could be read.
            return
        }

        // Load plugin
        val plugin = pluginsById[request.pluginId] ?: loadPlugin(request)

        // The JSON payload is passed on as its text form. A null plugin means loadPlugin has
        // already sent the error reply.
        plugin?.execute(request.id, request.actionId, request.payload?.toString(), target)
    }

    /**
     * Resolves a plugin from the registry and initializes it, or reports an error when none is found.
     */
    private fun loadPlugin(request: PluginRequest): Plugin? {
        val plugin = channel.resolve(request.pluginId)
        if (plugin != null) {
            val messenger = PostMessenger("cellsNativePlugin", plugin.pluginName, target)
            // The plugin is initialized before it is cached, so every cached instance has its
            // bridge and messenger set.
            plugin.initialize(platformProvider, messenger)
            pluginsById[request.pluginId] = plugin
        } else {
            target.sendResult(
                request.id,
                CodedPayload(ResultCode.ERROR, ErrorCode.serializer(), ErrorCode.ErrorNotAvailable)
            )
        }
        return plugin
    }

    fun sendMessage(value: String) {
        // Passes the value through unchanged to the responder's onUrlLoaded.
        target.onUrlLoaded(value)
    }
}
