/*
 * Takes no input and replies with the boolean that isKeyguardSecure returns from the client's
 * networkInfo, sent through replyBoolean on the callback.
 */
package app.deviceinfo.command

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.withClient
import reply.ReplySender

/**
 * Comando que consulta si hay device model.
 */
class DeviceModelCommand : BaseCommand<Void>(Void::class.java) {

    override fun execute(input: Void?, callback: ReplySender) {
        withClient(callback) { client ->
            callback.replyBoolean(client.networkInfo.isKeyguardSecure())
        }
    }
}
