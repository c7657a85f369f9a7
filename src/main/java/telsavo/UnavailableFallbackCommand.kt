/*
 * Answers every call with CommandError.ErrorNotAvailable, whatever parameter arrives, and does
 * nothing else.
 */
package telsavo

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import app.result6.CommandError
import reply.ReplySender

class UnavailableFallbackCommand: BaseCommand<Void>(Void::class.java) {
    override fun execute(param: Void?, callback: ReplySender) {
        callback.replyError(CommandError.ErrorNotAvailable)
    }
}
