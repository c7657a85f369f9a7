/*
 * Stores the request value under its key, passing the flag on to the store. The value is saved as
 * its toString text, and a store that throws UnsupportedOperationException produces a cipher error
 * instead of success.
 */
package app.commands2

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import app.result6.CommandError
import params.SetValueParams
import params.SetValueParamsSerializer
import reply.ReplySender
import app.prefs2.PrefsWrapper
import storage2.StorageRegistry

class SetValueCommand : BaseCommand<SetValueParams>(SetValueParams::class.java, SetValueParamsSerializer()) {
    override fun execute(params: SetValueParams, callback: ReplySender) {
        try {
            val storage: PrefsWrapper = StorageRegistry.storage
            // A null flag is treated as false.
            storage.putString(params.key!!, params.value.toString(), params.flag ?: false)
            callback.replySuccess()
        } catch (e: UnsupportedOperationException) {
            callback.replyError(CommandError.ErrorCipherFound)
        }
    }
}
