/*
 * Always replies with CommandError.ErrorNotAvailable, ignoring its Void parameter, for any request
 * routed to it.
 */
package telsavo

import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import app.result6.CommandError
import reply.ReplySender

class NotAvailableCommand : PluginCommand<Void>(Void::class.java) {

    override fun execute(param: Void?, callback: ReplySender) {
        callback.replyError(CommandError.ErrorNotAvailable)
    }

    companion object
}
