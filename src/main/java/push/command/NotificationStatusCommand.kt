/*
 * Reports whether notifications are enabled as a single "status" field built by ErrorFactory,
 * replying synchronously without reading any parameters.
 */
package push.command

import com.rensatec.androidtoolkit.plugin.command.Command
import notifications.NotificationChecker
import reply.ReplySender
import app.result6.ErrorFactory

internal class NotificationStatusCommand(private val notificationController: NotificationChecker) :
    Command<Void>(Void::class.java) {

    override fun execute(v: Void?, callback: ReplySender) {
        callback.replyObject(
            ErrorFactory.buildFieldResponse(
                "status",
                if (notificationController.isEnabled) NO_ERROR else ERROR_IMPORTANCE_NONE
            )
        )
    }

    companion object {
        /**
         * Status codes sent to the caller are 2 when notifications are enabled and 1 when they are
         * not.
         */
        private const val NO_ERROR = 2
        private const val ERROR_IMPORTANCE_NONE = 1
    }
}
