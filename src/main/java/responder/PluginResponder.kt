/*
 * A receiver of plugin results implements both sendResult, keyed by call id, and onUrlLoaded.
 */
package responder

import pluginresult.CodedPayload

/**
 * Where a plugin call's result goes, by the call's id.
 */
interface PluginResponder {
    fun sendResult(id: String, result: CodedPayload<*>)

    fun onUrlLoaded(url: String)
}
