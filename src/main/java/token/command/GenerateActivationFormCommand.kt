/*
 * Asks the token object from withStorage to generate an activation form and replies with the
 * form's data, hashCode and salt as a JSON object. Everything after withStorage runs in a
 * coroutine launched on the command's MainScope. The try sits inside that coroutine, so missing
 * params and exceptions from generateActivationForm both become ErrorDefault.
 */
package token.command

import app.plugin.withStorage
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import com.rensatec.ethermobilesdk.token.model.TokenActivationForm
import com.rensatec.ethermobilesdk.token.plugin.param.GenerateActivationFormParam
import app.validation.ParamsValidator
import errors.toError
import ether.error.Result
import app.result6.CommandError
import org.json.JSONObject
import reply.ReplySender
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class GenerateActivationFormCommand :
    BaseCommand<GenerateActivationFormParam>(GenerateActivationFormParam::class.java, ParamsValidator()),
    CoroutineScope {
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext


    override fun execute(params: GenerateActivationFormParam, callback: ReplySender) {
        withStorage(callback) { token ->
            launch {
                try {
                    // Request fields map onto differently named arguments: authCode to pin,
                    // tokenId to serial, deviceId to seed and protocolVersion to appVersion.
                    val result = token.generateActivationForm(
                        pin = params.authCode!!,
                        serial = params.tokenId!!,
                        seed = params.deviceId!!,
                        appVersion = params.protocolVersion!!
                    )

                    when (result) {
                        is Result.Success -> {
                            callback.replyObject(JSONObject(activationFormToMap(result.value)))
                        }

                        is Result.Error -> callback.replyError(result.value.toError())
                    }

                } catch (e: Exception) {
                    callback.replyError(CommandError.ErrorDefault)
                }
            }
        }
    }

    /**
     * Builds the three-key map that execute wraps in a JSONObject; these key names are what the
     * caller receives.
     */
    private fun activationFormToMap(form: TokenActivationForm): Map<String, Any?> = mapOf(
        "data" to form.data,
        "hashCode" to form.hashCode,
        "salt" to form.salt
    )

    companion object
}
