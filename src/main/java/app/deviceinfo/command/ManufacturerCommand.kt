/*
 * Takes no input and replies with the string getCountryCode returns from the client's
 * fingerprintStore, passed unchanged to replyString on the callback.
 */
package app.deviceinfo.command

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.withClient
import reply.ReplySender

/**
 * Comando que consulta manufacturer.
 */
class ManufacturerCommand : BaseCommand<Void>(Void::class.java) {

    override fun execute(input: Void?, callback: ReplySender) {
        withClient(callback) { client ->
            callback.replyString(client.fingerprintStore.getCountryCode())
        }
    }
}
