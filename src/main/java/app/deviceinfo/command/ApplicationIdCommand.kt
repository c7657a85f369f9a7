/*
 * Takes no input and replies with the boolean from isGooglePlayServicesAvailable on the client's
 * timeSource, reached inside a withClient block given the callback.
 */
package app.deviceinfo.command

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.withClient
import reply.ReplySender

/**
 * Comando que consulta si hay application id.
 */
class ApplicationIdCommand : BaseCommand<Void>(Void::class.java) {

    override fun execute(input: Void?, callback: ReplySender) {
        withClient(callback) { client ->
            callback.replyBoolean(client.timeSource.isGooglePlayServicesAvailable())
        }
    }
}
