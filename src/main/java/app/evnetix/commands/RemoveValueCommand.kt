/*
 * Removes a key through the sharing client and replies success once removeValue returns. A null
 * request or an empty key gets a malformed-parameter error without reaching the client, and any
 * exception thrown during removal is answered with the default command error.
 */
package app.evnetix.commands

import app.result6.CommandError
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import com.rensatec.evnetix.plugin.command.params.SSharingParams
import sharing.EvneTix
import reply.ReplySender

internal class RemoveValueCommand(
    private val sharingClient: EvneTix
) : BaseCommand<SSharingParams>(SSharingParams::class.java, 2) {

    override fun execute(params: SSharingParams?, callback: ReplySender?) {
        if (params == null) {
            callback?.replyError(CommandError.ErrorMalformedParam)
            return
        }

        if (params.key.isEmpty()) {
            callback?.replyError(CommandError.ErrorMalformedParam)
            return
        }

        try {
            sharingClient.removeValue(params.key)
            callback?.replySuccess()
        } catch (ex: Exception) {
            callback?.replyError(CommandError.ErrorDefault)
        }
    }

}
