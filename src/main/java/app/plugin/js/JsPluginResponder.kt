package app.plugin.js

import pluginresult.CodedPayload
import pluginbridge.PluginResponder

class JsPluginResponder(private val sender: JsBridgeSender) : PluginResponder {

    /**
     * The id is inserted without escaping, so a quote in it would break the JavaScript string
     * literal.
     */
    override fun sendResult(id: String, result: CodedPayload<*>) {
        val script = "javascript:window.CellsNativePlugins.pluginManager.pluginResponse('%id', %result)"
                .replace("%id", id)
                .replace("%result", result.toString())
        sender.send(script)
    }

    /**
     * Page loads need no handling here.
     */
    override fun onUrlLoaded(url: String) {
        // NO-OP
    }

}
