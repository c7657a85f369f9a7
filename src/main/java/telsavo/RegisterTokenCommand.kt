/*
 * Registers a token through MelvaVo off the main thread and replies with its details as JSON, or
 * with the reported error. The command is its own CoroutineScope backed by a MainScope, so launch
 * runs the registration on Dispatchers.IO and each reply is switched back to Dispatchers.Main.
 */
package telsavo

import app.mapping.ParamsValidator
import app.mapping.tokenDetailsToMap
import app.melvavo.runSafely
import app.token.reportError
import app.util3.MelvaVo
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import com.rensatec.ethermobilesdk.renvevel.plugin.param.RegisterTokenParam
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import reply.ReplySender

class RegisterTokenCommand(private val renveVel: MelvaVo) :
    BaseCommand<RegisterTokenParam>(RegisterTokenParam::class.java, ParamsValidator()),
    CoroutineScope {

    private val scope: CoroutineScope = MainScope()

    /**
     * Delegating to scope makes the launch below inherit MainScope's job, with Dispatchers.IO
     * replacing only its dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun execute(params: RegisterTokenParam, callback: ReplySender) {
        // launch returns at once, so execute ends before registration does and the reply arrives
        // later through callback.
        runSafely(callback, renveVel) { melvaVo ->
            launch(Dispatchers.IO) {
                // authCode, deviceId and serial are forced non-null here, so a null in any of them
                // throws inside the launched coroutine, where it is replied as an error like a
                // failed registration.
                val tokenResult = try {
                    melvaVo.registerToken(
                        params.authCode!!,
                        params.pin,
                        params.deviceId!!,
                        params.serial!!,
                        params.headers
                    )
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) { e.reportError(callback) }
                    // Leaves the coroutine so no success reply follows the error reply.
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    callback.replyObject(JSONObject(tokenResult.tokenDetailsToMap()))
                }
            }
        }
    }
}
