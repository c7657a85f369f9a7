/*
 * Handles a plugin request for the next OTP of a token, passing refToken, pin, challenge and
 * tokenType to generateNextOtp and replying with the OTP info as JSON.
 */
package telsavo

import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import com.rensatec.ethermobilesdk.renvevel.plugin.param.GenerateOtpParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import app.mapping.ParamsValidator
import app.mapping.otpInfoToMap
import org.json.JSONObject
import reply.ReplySender
import app.melvavo.runSafely
import app.token.toTokenType
import app.util3.MelvaVo

class GenerateOtpCommand(
    private val renveVel: MelvaVo,
) : PluginCommand<GenerateOtpParam>(GenerateOtpParam::class.java, ParamsValidator()),
    CoroutineScope by MainScope() {

    override fun execute(params: GenerateOtpParam, callback: ReplySender) {
        runSafely(callback, renveVel) {
            val otpInfo =
                it.generateNextOtp(
                    refToken = params.refToken!!,
                    userIdBound = params.pin,
                    challenge = params.challenge,
                    tokenType = toTokenType(params.tokenType),
                )

            callback.replyObject(JSONObject(otpInfo.otpInfoToMap()))
        }
    }

    companion object
}
