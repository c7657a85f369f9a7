package commands

import com.rensatec.androidtoolkit.plugin.command.Command
import app.bridge5.EndPoint
import app.result6.CommandError
import reply.ReplySender

/**
 * Ping command to check the health of the connection with the backend server
 */
internal class PingCommand(private val endPoint: EndPoint) : Command<Void>(Void::class.java) {
    override fun execute(params: Void, commandCallback: ReplySender) {
        // Only reachability is checked; the reply carries no payload, and failure is reported as
        // the default error.
        if (endPoint.isConnected) {
            commandCallback.replySuccess()
        } else {
            commandCallback.replyError(CommandError.ErrorDefault)
        }
    }
}
