/*
 * Takes no input and replies through replyInt with the integer getBatteryLevel returns from the
 * client's cryptoStore, passed on as returned.
 */
package app.deviceinfo.command

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.withClient
import reply.ReplySender

/**
 * Comando que consulta connection type.
 */
class ConnectionTypeCommand : BaseCommand<Void>(Void::class.java) {

    override fun execute(input: Void?, callback: ReplySender) {
        withClient(callback) { client ->
            callback.replyInt(client.cryptoStore.getBatteryLevel())
        }
    }
}
