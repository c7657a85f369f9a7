/*
 * Replies with the name property of the value from getNfcStatus on the client's cryptoStore, so
 * the caller receives a string rather than the object.
 */
package app.deviceinfo.command

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.withClient
import reply.ReplySender

/**
 * Comando que consulta carrier name.
 */
class CarrierNameCommand : BaseCommand<Void>(Void::class.java) {

    override fun execute(input: Void?, callback: ReplySender) {
        withClient(callback) { client ->
            callback.replyString(client.cryptoStore.getNfcStatus().name)
        }
    }
}
