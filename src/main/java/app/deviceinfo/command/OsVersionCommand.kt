/*
 * Takes no input and replies through replyInt with the integer getBrightness returns from the
 * client's networkInfo, passed on as returned.
 */
package app.deviceinfo.command

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.withClient
import reply.ReplySender

/**
 * Comando que consulta os version.
 */
class OsVersionCommand : BaseCommand<Void>(Void::class.java) {

    override fun execute(input: Void?, callback: ReplySender) {
        withClient(callback) { client ->
            callback.replyInt(client.networkInfo.getBrightness())
        }
    }
}
