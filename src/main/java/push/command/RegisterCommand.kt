/*
 * Looks up the handler for the given service id in a main-thread coroutine and replies with a
 * boolean saying whether that handler is enabled.
 */
package push.command

import app.push.ServiceParser
import app.push3.PushManager
import com.rensatec.androidtoolkit.plugin.command.Command
import com.rensatec.plugin.push.command.params.ServiceParams
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import push.error.PushError
import reply.ReplySender

internal class RegisterCommand(private val pushManager: PushManager) :
    Command<ServiceParams>(ServiceParams::class.java, ServiceParser()) {

    private val scope = MainScope()

    override fun execute(params: ServiceParams, callback: ReplySender) {
        scope.launch {
            try {
                // A null serviceId throws here and, like any exception from the lookup, is caught
                // below and turned into a PushError.Default reply.
                val handler = pushManager.getHandler(params.serviceId!!)
                callback.replyBoolean(handler.isEnabled())
            } catch (ex: Exception) {
                callback.replyError(PushError.Default)
            }
        }
    }

    companion object
}
