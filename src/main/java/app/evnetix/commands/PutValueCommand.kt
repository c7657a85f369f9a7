/*
 * Stores a key-value pair through the sharing client and replies success. The request must be
 * non-null, with both key and value non-empty, or a malformed-parameter error is sent; an
 * exception from putValue becomes the default error.
 */
package app.evnetix.commands

import app.result6.CommandError
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import com.rensatec.evnetix.plugin.command.params.PutValueParams
import sharing.EvneTix
import reply.ReplySender

internal class PutValueCommand(
    private val sharingClient: EvneTix
) : BaseCommand<PutValueParams>(PutValueParams::class.java, 2) {

    override fun execute(params: PutValueParams?, callback: ReplySender?) {
        if (params == null) {
            callback?.replyError(CommandError.ErrorMalformedParam)
            return
        }

        // Empty values are refused here, so this command never stores an empty string.
        if (params.key.isEmpty() || params.value.isEmpty()) {
            callback?.replyError(CommandError.ErrorMalformedParam)
            return
        }

        try {
            sharingClient.putValue(params.key, params.value)
            callback?.replySuccess()
        } catch (ex: Exception) {
            callback?.replyError(CommandError.ErrorDefault)
        }
    }

}
