package app.commands2

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import params.KeyParams
import params.KeyParamsSerializer
import reply.ReplySender
import storage.StorageInterface
import storage2.StorageRegistry

class RemoveValueCommand : BaseCommand<KeyParams>(KeyParams::class.java, KeyParamsSerializer()) {
    override fun execute(params: KeyParams, callback: ReplySender) {
        val storage: StorageInterface = StorageRegistry.getStorage()
        // A null key throws here; success is replied whether or not the key existed.
        storage.remove(params.key!!)
        callback.replySuccess()
    }
}
