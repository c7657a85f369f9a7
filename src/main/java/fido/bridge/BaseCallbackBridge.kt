/*
 * Shared base for the FidoSdk listener adapters, which all reply on the single ReplySender given
 * at construction: maps go out via sendResult, fixed errors via failWith, and ClientExceptions via
 * handleFidoError as code/message JSON.
 */
package fido.bridge

import app.error4.ClientException
import app.result6.ApiError
import app.result6.CommandError
import org.json.JSONObject
import reply.ReplySender

abstract class BaseCallbackBridge(
    private val callback: ReplySender,
) {
    private fun buildErrorJson(
        code: String,
        message: String,
    ): JSONObject =
        JSONObject(mapOf("code" to code, "message" to message))

    fun getCallback(): ReplySender = callback

    protected fun failWith(error: ApiError) {
        callback.replyError(error)
    }

    protected fun handleFidoError(fidoException: ClientException?) {
        fidoException?.run {
            // A null clientCode falls back to errorCode.message.
            val code = clientCode ?: errorCode.message
            // A null or empty raw message falls back to the error code's default message.
            val message = rawMessage?.takeIf { it.isNotEmpty() } ?: errorCode.defaultMessage
            val errorMessage = buildErrorJson(code, message)
            callback.replyErrorJson(errorMessage)
        } ?: run {
            callback.replyError(CommandError.ErrorDefault)
        }
    }

    protected fun sendResult(result: Map<String, Any?>) {
        callback.replyObject(JSONObject(result))
    }
}
