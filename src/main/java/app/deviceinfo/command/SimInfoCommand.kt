/*
 * Takes no input and replies with the boolean hasMicrophone returns from the client's cryptoStore,
 * sent through replyBoolean on the callback.
 */
package app.deviceinfo.command

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.withClient
import reply.ReplySender

/**
 * Comando que consulta si hay sim info.
 */
class SimInfoCommand : BaseCommand<Void>(Void::class.java) {

    override fun execute(input: Void?, callback: ReplySender) {
        withClient(callback) { client ->
            callback.replyBoolean(client.cryptoStore.hasMicrophone())
        }
    }
}
