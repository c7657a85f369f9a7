/*
 * Reads a string by key from the sharing client and replies with it. A null request or empty key
 * gets a malformed-parameter error before the client is called, and any exception from the lookup
 * becomes the default error.
 */
package app.evnetix.commands

import app.result6.CommandError
import app.storage2.StorageError
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import com.rensatec.evnetix.plugin.command.params.SSharingParams
import sharing.EvneTix
import reply.ReplySender

internal class GetValueCommand(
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
            val value: String? = sharingClient.getValue(params.key)

            // A null and an empty stored value both count as absent and get the storage empty
            // error, so the caller never receives an empty string.
            if (value == null || value.isEmpty()) {
                callback?.replyError(StorageError.EMPTY)
            } else {
                callback?.replyString(value)
            }
        } catch (ex: Exception) {
            callback?.replyError(CommandError.ErrorDefault)
        }
    }

}
