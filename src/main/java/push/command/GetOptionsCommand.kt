/*
 * Reads a push service's handler configuration in a main-thread coroutine and replies with it as a
 * JSON object. If the configuration has no "token" entry and the manager reports a registered
 * result, the token is added under that key. Any exception while reading the configuration,
 * including one from null params, becomes a PushError.Default reply.
 */
package push.command

import app.push.GetOptionsValidator
import app.push3.PushManager
import app.push3.PushResult
import app.push3.RegisteredResult
import com.rensatec.androidtoolkit.plugin.command.Command
import com.rensatec.plugin.push.command.params.GetOptionsParams
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import push.error.PushError
import reply.ReplySender

internal class GetOptionsCommand(private val pushManager: PushManager) :
    Command<GetOptionsParams>(GetOptionsParams::class.java, GetOptionsValidator.INSTANCE) {

    private val scope = MainScope()

    override fun execute(params: GetOptionsParams?, callback: ReplySender) {
        scope.launch {
            val options = runCatching {
                pushManager.getHandlerConfiguration(params!!.serviceId).toMutableMap()
            }
            // awaitToken runs only when the read succeeded; a failed read skips it and goes
            // straight to the error reply.
            val result = options.map { it.addTokenIfMissing(pushManager.awaitToken()) }
            result.onSuccess { callback.replyObject(JSONObject(it)) }
            result.onFailure { callback.replyError(PushError.Default) }
        }
    }

    private fun Map<String, Any?>.addTokenIfMissing(result: PushResult): Map<String, Any?> {

        if (!containsKey(TOKEN) && result is RegisteredResult) return this + (TOKEN to result.token)
        return this
    }

    companion object {
        private const val TOKEN = "token"
    }
}
