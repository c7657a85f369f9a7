/*
 * Answers a plugin request for the list of tokens of one type: the tokenType parameter is
 * converted with toTokenType, passed to getTokenList, and the response is sent back as JSON.
 */
package telsavo

import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import com.rensatec.ethermobilesdk.renvevel.plugin.param.GetTokenListParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import app.mapping.ParamsValidator
import app.mapping.errorInfoToMap
import org.json.JSONObject
import reply.ReplySender
import app.melvavo.runSafely
import app.token.toTokenType
import app.util3.MelvaVo

class GetTokenListCommand(
    private val renveVel: MelvaVo,
) : PluginCommand<GetTokenListParam>(GetTokenListParam::class.java, ParamsValidator()),
    CoroutineScope by MainScope() {

    override fun execute(params: GetTokenListParam, callback: ReplySender) {
        runSafely(callback, renveVel) {
            val listInfoResponse = it.getTokenList(toTokenType(params.tokenType))

            // The response is mapped with errorInfoToMap, so the reply holds whatever fields that
            // mapping takes from it.
            callback.replyObject(JSONObject(listInfoResponse.errorInfoToMap()))
        }
    }

    companion object
}
