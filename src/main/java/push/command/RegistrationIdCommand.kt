/*
 * Requests the push token asynchronously and replies from the manager's callback. A registered
 * result yields a "registrationId" field holding the token, and a failed result yields
 * CommandError.ErrorDefault.
 */
package push.command

import app.push3.FailedResult
import app.push3.PushManager
import app.push3.RegisteredResult
import com.rensatec.androidtoolkit.plugin.command.Command
import reply.ReplySender
import app.result6.CommandError
import app.result6.ErrorFactory

internal class RegistrationIdCommand(private val pushManager: PushManager) : Command<Void>(Void::class.java) {

    override fun execute(v: Void?, callback: ReplySender) {
        // A result that is neither registered nor failed produces no reply at all.
        pushManager.fetchTokenAsync { result ->
            if (result is RegisteredResult) {
                callback.replyObject(
                    ErrorFactory.buildFieldResponse(
                        "registrationId",
                        result.token
                    )
                )
            } else if (result is FailedResult) {
                callback.replyError(
                    CommandError.ErrorDefault
                )
            }
        }
    }

    companion object
}
