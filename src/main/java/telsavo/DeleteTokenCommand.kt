/*
 * Handles a plugin request to delete one token, named by its refToken, and replies with the
 * resulting token info as a JSON object; the base class is given a ParamsValidator for the
 * parameters.
 */
package telsavo

import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import com.rensatec.ethermobilesdk.renvevel.plugin.param.DeleteTokenParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import app.mapping.ParamsValidator
import app.mapping.tokenInfoToMap
import org.json.JSONObject
import reply.ReplySender
import app.melvavo.runSafely
import app.util3.MelvaVo

class DeleteTokenCommand(
    private val renveVel: MelvaVo,
) : PluginCommand<DeleteTokenParam>(DeleteTokenParam::class.java, ParamsValidator()),
    CoroutineScope by MainScope() {

    override fun execute(params: DeleteTokenParam, callback: ReplySender) {
        runSafely(callback, renveVel) {
            // A null refToken makes !! throw before deleteToken is reached.
            val tokenInfo = it.deleteToken(params.refToken!!)

            callback.replyObject(JSONObject(tokenInfo.tokenInfoToMap()))
        }
    }

    companion object
}
