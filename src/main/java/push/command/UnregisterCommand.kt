/*
 * Looks up the handler for the given service id in a main-thread coroutine and replies with a
 * boolean. The value sent is handler.isDisabledByUser(), read after the lookup succeeds.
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

internal class UnregisterCommand(private val pushManager: PushManager) :
    Command<ServiceParams>(ServiceParams::class.java, ServiceParser()) {

    private val scope = MainScope()

    override fun execute(params: ServiceParams, callback: ReplySender) {
        scope.launch {
            try {
                val handler = pushManager.getHandler(params.serviceId!!)
                // A failed lookup and a null serviceId both reach the catch and become a
                // PushError.Default reply.
                callback.replyBoolean(handler.isDisabledByUser())
            } catch (ex: Exception) {
                callback.replyError(PushError.Default)
            }
        }
    }

    companion object
}
