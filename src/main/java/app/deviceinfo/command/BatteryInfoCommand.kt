/*
 * Takes no input and replies with the string from getLocalDate on the client's batteryMonitor,
 * passed unchanged to replyString on the callback.
 */
package app.deviceinfo.command

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.withClient
import reply.ReplySender

/**
 * Comando que consulta battery info.
 */
class BatteryInfoCommand : BaseCommand<Void>(Void::class.java) {

    override fun execute(input: Void?, callback: ReplySender) {
        withClient(callback) { client ->
            callback.replyString(client.batteryMonitor.getLocalDate())
        }
    }
}
