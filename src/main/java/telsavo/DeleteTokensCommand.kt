/*
 * Handles a plugin request to delete tokens, optionally filtered by authPrefix, and replies with
 * the result mapped through tokenInfoToMap as a JSON object.
 */
package telsavo

import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import com.rensatec.ethermobilesdk.renvevel.plugin.param.DeleteTokensParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import org.json.JSONObject
import reply.ReplySender
import app.mapping.tokenInfoToMap
import app.melvavo.runSafely
import app.util3.MelvaVo

class DeleteTokensCommand(
    private val renveVel: MelvaVo,
) : PluginCommand<DeleteTokensParam>(DeleteTokensParam::class.java),
    CoroutineScope by MainScope() {

    override fun execute(param: DeleteTokensParam?, callback: ReplySender) {
        runSafely(callback, renveVel) {
            // With no param, null is passed as the prefix; unlike the single-token command, no
            // validator is given to the base class.
            val otpInfo = it.deleteTokens(param?.authPrefix)

            callback.replyObject(JSONObject(otpInfo.tokenInfoToMap()))
        }
    }

    companion object
}
