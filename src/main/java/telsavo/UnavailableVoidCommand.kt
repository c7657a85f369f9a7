/*
 * Every call, whatever its parameter, gets only a CommandError.ErrorNotAvailable reply.
 */
package telsavo

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import app.result6.CommandError
import reply.ReplySender

class UnavailableVoidCommand: BaseCommand<Void>(Void::class.java) {
    override fun execute(param: Void?, callback: ReplySender) {
        callback.replyError(CommandError.ErrorNotAvailable)
    }
}
