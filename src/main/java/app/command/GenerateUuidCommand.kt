/*
 * Takes no parameters, asks the shared SDK facade for a session id, and replies with it as a
 * one-key JSON object, or with the mapped error on failure.
 */
package app.command

import app.commands.SdkHolder
import app.errors.toError
import app.result.ApiResult
import app.result.getOrNull
import com.rensatec.androidtoolkit.plugin.command.Command
import org.json.JSONObject
import reply.ReplySender

class GenerateUuidCommand : Command<Void>(Void::class.java) {

    override fun execute(params: Void?, callback: ReplySender) {
        when (val result = SdkHolder.get().sessionId()) {
            is ApiResult.Success -> callback.replyObject(buildSuccessResponse(result))
            is ApiResult.Failure -> callback.replyError(result.exception.toError())
        }
    }

    /**
     * getOrNull cannot yield null here, because result is already a Success.
     */
    private fun buildSuccessResponse(result: ApiResult.Success<String>): JSONObject {
        return JSONObject().put(CSID, result.getOrNull())
    }

    companion object {
        private const val CSID = "uuidgenerated"
    }
}
