package app.plugin.js

import pluginresult.CodedPayload
import reply.Channel2
import reply.Envelope
import responder.PluginResponder
import result.OperationResult

class JsPluginResponder(private val sender: JsBridgeSender) : PluginResponder, Channel2 {

    /**
     * The id is inserted without escaping, so a quote in it would break the JavaScript string
     * literal.
     */
    override fun sendResult(id: String, result: CodedPayload<*>) {
        val script = "javascript:window.CellsNativePlugins.pluginManager.pluginResponse('%id', %result)"
                .replace("%id", id)
                .replace("%result", result.toString())
        sender.sendToWeb(script)
    }

    /**
     * A toolkit command's reply goes to the page the same way, its envelope as the result.
     */
    override fun deliver(target: String, envelope: Envelope) {
        sender.sendToWeb("javascript:window.CellsNativePlugins.pluginManager.pluginResponse('$target', $envelope)")
    }

    /**
     * A result without a call id has no page callback to go to.
     */
    override fun dispatch(result: OperationResult) {
        // NO-OP
    }

    /**
     * Page loads need no handling here.
     */
    override fun onUrlLoaded(url: String) {
        // NO-OP
    }

}
