/*
 * Generates an OTP through the token object that withStorage supplies and replies with its value,
 * validity end and time window, plus the request's action when one is given. The SDK call runs in
 * a coroutine launched on the command's MainScope. A try inside that coroutine turns missing
 * params or thrown exceptions into ErrorDefault.
 */
package token.command

import app.plugin.withStorage
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import com.rensatec.ethermobilesdk.token.model.OTP
import com.rensatec.ethermobilesdk.token.plugin.param.GenerateOtpParam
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

internal class GenerateOtpCommand : BaseCommand<GenerateOtpParam>(
    GenerateOtpParam::class.java, ParamsValidator()
), CoroutineScope {
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext


    override fun execute(params: GenerateOtpParam, callback: ReplySender) {
        withStorage(callback) { token ->
            launch {
                try {

                    // Only tokenId is forced non-null here; challenge and nextWindow pass through
                    // unchecked.
                    val result = token.generateOtp(params.tokenId!!, params.challenge, params.nextWindow)

                    when (result) {
                        is Result.Success -> {
                            callback.replyObject(JSONObject(otpToMap(params.action, result.value)))
                        }

                        is Result.Error -> callback.replyError(result.value.toError())
                    }
                } catch (e: Exception) {
                    callback.replyError(CommandError.ErrorDefault)
                }
            }
        }
    }


    enum class OtpKind {
        OTP,
        NEXT_OTP,
        CHALLENGE,
        NEXT_CHALLENGE
    }

    /**
     * Returns a mutable map so the optional action key can be added after the three fixed ones.
     */
    private fun otpToMap(action: String?, otp: OTP): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>(
            "value" to otp.value,
            "validUntil" to otp.validUntil,
            "timeWindow" to otp.timeWindow
        )
        // With action "login" the reply has four keys; with a null action the key is left out and
        // three remain.
        action?.let { map["action"] = it }
        return map
    }

    companion object
}
