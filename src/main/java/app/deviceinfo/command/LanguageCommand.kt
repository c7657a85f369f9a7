/*
 * Takes no input and replies with the string getManufacturer returns from the client's
 * cryptoStore, passed unchanged to replyString.
 */
package app.deviceinfo.command

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.withClient
import reply.ReplySender

/**
 * Comando que consulta language.
 */
class LanguageCommand : BaseCommand<Void>(Void::class.java) {

    override fun execute(input: Void?, callback: ReplySender) {
        withClient(callback) { client ->
            callback.replyString(client.cryptoStore.getManufacturer())
        }
    }
}
