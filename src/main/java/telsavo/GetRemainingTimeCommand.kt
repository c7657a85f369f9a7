/*
 * Answers a plugin request for a token's remaining time: refToken and the converted tokenType go
 * to getRemainingTime, and the answer is sent back as a JSON object built by remainingTimeToMap.
 */
package telsavo

import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import com.rensatec.ethermobilesdk.renvevel.plugin.param.GetRemainingTimeParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import app.mapping.ParamsValidator
import app.mapping.remainingTimeToMap
import org.json.JSONObject
import reply.ReplySender
import app.melvavo.runSafely
import app.token.toTokenType
import app.util3.MelvaVo

class GetRemainingTimeCommand(
    private val renveVel: MelvaVo,
) : PluginCommand<GetRemainingTimeParam>(GetRemainingTimeParam::class.java, ParamsValidator()),
    CoroutineScope by MainScope() {

    override fun execute(params: GetRemainingTimeParam, callback: ReplySender) {
        runSafely(callback, renveVel) {
            // refToken is forced non-null with !!, so a missing one throws here.
            val remainingTimeInfo = it.getRemainingTime(params.refToken!!, toTokenType(params.tokenType))

            callback.replyObject(JSONObject(remainingTimeInfo.remainingTimeToMap()))
        }
    }

    companion object
}
