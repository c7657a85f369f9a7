/*
 * Applies the given options to a service's push handler synchronously, replying with plain success
 * or with PushError.Default.
 */
package push.command

import app.push.SetOptionsValidator
import app.push3.PushManager
import com.rensatec.androidtoolkit.plugin.command.Command
import com.rensatec.plugin.push.command.params.SetOptionsParams
import push.error.PushError
import reply.ReplySender

internal class SetOptionsCommand(private val pushManager: PushManager) :
    Command<SetOptionsParams>(SetOptionsParams::class.java, SetOptionsValidator.INSTANCE) {

    override fun execute(params: SetOptionsParams?, callback: ReplySender) {
        // runCatching also catches the NullPointerException thrown for null params, so a missing
        // argument ends in the error reply instead of propagating.
        val result = runCatching { pushManager.configureHandler(params!!.serviceId, params.options) }
        result.onSuccess { callback.replySuccess() }
        result.onFailure { callback.replyError(PushError.Default) }
    }

    companion object
}
