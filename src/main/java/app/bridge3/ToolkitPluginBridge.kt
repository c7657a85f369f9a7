/*
 * Owns one web view's bridge objects: WebViewBridge feeds raw messages to execute, the responder
 * sends replies back through it, and the Dispatcher handed to newly attached plugins shares that
 * responder and the activity container. All three exist before init registers the listener.
 * registry and fallback are read on each call, so WebLoader can swap them later.
 */
package app.bridge3

import android.app.Application
import android.webkit.WebView
import app.plugin.bridge.PluginRequest
import app.plugin.js.JsPluginResponder
import app.result6.CommandError
import app.webbridge.WebViewBridge
import com.google.gson.JsonParser
import com.rensatec.androidtoolkit.plugin.command.ActivityContainer
import dispatch.Dispatcher
import kotlinx.serialization.json.Json
import reply.ReplySender

/**
 * Joins a web view's page to the toolkit plugins of a registry: each call the page posts to the
 * "PluginBridge" interface (a PluginRequest) runs its plugin's command, and the reply goes back
 * into the page through JsPluginResponder under the call's id. Calls for a plugin the registry
 * lacks go to the fallback when one is set.
 */
class ToolkitPluginBridge(
    application: Application,
    webView: WebView,
    var registry: ProviderRegistry,
    val activityContainer: ActivityContainer = ActivityContainer()
) {
    private val webBridge = WebViewBridge(webView, null)
    private val responder = JsPluginResponder(webBridge)
    private val dispatcher = Dispatcher(application, activityContainer, webView, responder)
    var fallback: ((String) -> Unit)? = null

    init {
        webBridge.setListener(::execute)
    }

    /**
     * A plugin is initialized on its first call; an unknown one, without fallback, gets ErrorNotAvailable.
     */
    private fun execute(message: String) {
        val request = try {
            Json.decodeFromString(PluginRequest.serializer(), message)
        } catch (e: IllegalArgumentException) {
            // Undecodable messages are dropped unanswered; without an id there is nowhere to
            // reply.
            return
        }
        val reply = ReplySender(request.id, responder)
        val plugin = registry.resolve(request.pluginId)
        if (plugin == null) {
            // A set fallback returns Unit, not null, so the Elvis reply runs only when no fallback
            // exists.
            fallback?.invoke(message) ?: reply.replyError(CommandError.ErrorNotAvailable)
            return
        }
        if (!plugin.isAttached) plugin.initialize(dispatcher)
        // A missing payload becomes the text "null", which Gson parses to JsonNull.
        plugin.execute(request.actionId, JsonParser.parseString(request.payload?.toString() ?: "null"), reply)
    }
}
