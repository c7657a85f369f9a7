package app.commands2

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import params.KeyParams
import params.KeyParamsSerializer
import reply.ReplySender
import app.prefs2.PrefsWrapper
import storage2.StorageRegistry

class RemoveValueCommand : BaseCommand<KeyParams>(KeyParams::class.java, KeyParamsSerializer()) {
    override fun execute(params: KeyParams, callback: ReplySender) {
        val storage: PrefsWrapper = StorageRegistry.storage
        // The validator has required the key; success is replied whether or not it existed.
        storage.remove(params.key!!)
        callback.replySuccess()
    }
}
