/*
 * Takes no input and replies with the string getTimeZoneOffset returns from the client's
 * batteryMonitor, passed unchanged to replyString on the callback.
 */
package app.deviceinfo.command

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.withClient
import reply.ReplySender

/**
 * Comando que consulta locale info.
 */
class LocaleInfoCommand : BaseCommand<Void>(Void::class.java) {

    override fun execute(input: Void?, callback: ReplySender) {
        withClient(callback) { client ->
            callback.replyString(client.batteryMonitor.getTimeZoneOffset())
        }
    }
}
