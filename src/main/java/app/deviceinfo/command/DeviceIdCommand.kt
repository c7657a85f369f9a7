/*
 * Reads getAndroidId from the client's sensorCollector into a local value and passes it unchanged
 * to replyString; no input is used.
 */
package app.deviceinfo.command

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.withClient
import reply.ReplySender

/**
 * Comando que consulta device id.
 */
class DeviceIdCommand : BaseCommand<Void>(Void::class.java) {

    override fun execute(input: Void?, callback: ReplySender) {
        withClient(callback) { client ->
            val id = client.sensorCollector.getAndroidId()
            callback.replyString(id)
        }
    }
}
