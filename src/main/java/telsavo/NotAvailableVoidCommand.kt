/*
 * Like NotAvailableCommand, it always answers with CommandError.ErrorNotAvailable and never reads
 * its nullable Void parameter.
 */
package telsavo

import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import app.result6.CommandError
import reply.ReplySender

class NotAvailableVoidCommand : PluginCommand<Void>(Void::class.java) {

    override fun execute(params: Void?, callback: ReplySender) {
        callback.replyError(CommandError.ErrorNotAvailable)
    }

    companion object
}
