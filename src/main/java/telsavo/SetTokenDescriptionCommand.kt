/*
 * Sets a token's name: it passes the reference token and name from the params to MelvaVo's
 * setTokenDescription and replies with the resulting token details as a JSON object. The call runs
 * directly inside execute, not in a coroutine.
 */
package telsavo

import app.mapping.ParamsValidator
import app.mapping.tokenDetailsToMap
import app.melvavo.runSafely
import app.util3.MelvaVo
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import com.rensatec.ethermobilesdk.renvevel.plugin.param.SetTokenDescriptionParam
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import org.json.JSONObject
import reply.ReplySender

class SetTokenDescriptionCommand(private val renveVel: MelvaVo) :
    BaseCommand<SetTokenDescriptionParam>(SetTokenDescriptionParam::class.java, ParamsValidator()),
    CoroutineScope {

    private val scope: CoroutineScope = MainScope()
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    override fun execute(params: SetTokenDescriptionParam, callback: ReplySender) {
        // refToken and name are forced non-null, so a null one throws NullPointerException before
        // setTokenDescription is called.
        runSafely(callback, renveVel) { melvaVo ->
            val tokenResult = melvaVo.setTokenDescription(params.refToken!!, params.name!!)
            callback.replyObject(JSONObject(tokenResult.tokenDetailsToMap()))
        }
    }
}
