/*
 * Takes no input and replies with the string getCarrierName returns from the client's
 * storageCache, passed unchanged to replyString on the callback.
 */
package app.deviceinfo.command

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.withClient
import reply.ReplySender

/**
 * Comando que consulta processor info.
 */
class ProcessorInfoCommand : BaseCommand<Void>(Void::class.java) {

    override fun execute(input: Void?, callback: ReplySender) {
        withClient(callback) { client ->
            callback.replyString(client.storageCache.getCarrierName())
        }
    }
}
