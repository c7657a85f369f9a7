/*
 * Answers a plugin request for one token's details, looked up by refToken, by replying with a JSON
 * object built from tokenDetailsToMap.
 */
package telsavo

import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import com.rensatec.ethermobilesdk.renvevel.plugin.param.GetTokenParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import app.mapping.ParamsValidator
import app.mapping.tokenDetailsToMap
import org.json.JSONObject
import reply.ReplySender
import app.melvavo.runSafely
import app.util3.MelvaVo

class GetTokenCommand(
    private val renveVel: MelvaVo,
) : PluginCommand<GetTokenParam>(GetTokenParam::class.java, ParamsValidator()),
    CoroutineScope by MainScope() {

    override fun execute(params: GetTokenParam, callback: ReplySender) {
        runSafely(callback, renveVel) {
            // A null refToken throws through !! before getToken runs; the details are mapped and
            // sent without further checks.
            val tokenDetails = it.getToken(params.refToken!!)
            callback.replyObject(JSONObject(tokenDetails.tokenDetailsToMap()))
        }
    }

    companion object
}
