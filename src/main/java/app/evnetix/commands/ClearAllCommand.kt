/*
 * Clears everything held by the sharing client and replies success, or replies the default command
 * error if clearAll throws; a null callback means no reply is sent.
 */
package app.evnetix.commands

import app.result6.CommandError
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import sharing.EvneTix
import reply.ReplySender

class ClearAllCommand(
    private val sharingClient: EvneTix
) : BaseCommand<Void>(Void::class.java, 2) {

    override fun execute(params: Void?, callback: ReplySender?) {
        try {
            sharingClient.clearAll()
            callback?.replySuccess()
        } catch (exception: Exception) {
            callback?.replyError(CommandError.ErrorDefault)
        }
    }
}
