/*
 * Empties the shared store from StorageRegistry and replies success without waiting on any result.
 */
package app.commands2

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import reply.ReplySender
import storage2.StorageRegistry

class ClearCacheCommand : BaseCommand<Void?>(Void::class.java) {
    override fun execute(args: Void?, callback: ReplySender) {
        StorageRegistry.storage.clear()
        callback.replySuccess()
    }
}
