/*
 * Builds a TokenActivation from the request, hands it to the token object supplied by withStorage
 * and replies with the resulting token id or a mapped error. A MainScope backs the command's
 * CoroutineScope, so activation runs in a launched coroutine after execute returns.
 */
package token.command

import app.plugin.withStorage
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import com.rensatec.ethermobilesdk.token.model.TokenActivation
import com.rensatec.ethermobilesdk.token.plugin.param.ActivateTokenParam
import app.validation.ParamsValidator
import errors.toError
import ether.error.Result
import app.result6.CommandError
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import reply.ReplySender

internal class ActivateTokenCommand : BaseCommand<ActivateTokenParam>(
    ActivateTokenParam::class.java, ParamsValidator()
), CoroutineScope {
    /**
     * MainScope uses the main dispatcher and a SupervisorJob, so one failed launch does not cancel
     * later ones.
     */
    private val scope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext


    override fun execute(params: ActivateTokenParam, callback: ReplySender) {
        try {
            // All five params must be non-null; any missing one throws here and the catch replies
            // ErrorDefault before withStorage is reached.
            val activation = TokenActivation(
                params.tokenId!!,
                params.data!!,
                params.configuration!!,
                params.seed!!,
                params.timestamp!!
            )

            withStorage(callback) { token ->
                launch {
                    when (val result = token.activateToken(activation)) {
                        is Result.Success -> callback.replyObject(JSONObject(mapOf("tokenId" to result.value)))
                        is Result.Error -> callback.replyError(result.value.toError())
                    }
                }
            }

        } catch (e: Exception) {
            callback.replyError(CommandError.ErrorDefault)
        }
    }

    companion object
}
