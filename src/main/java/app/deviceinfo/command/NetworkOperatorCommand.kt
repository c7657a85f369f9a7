package app.deviceinfo.command

import com.rensatec.androidtoolkit.plugin.command.a_2
import device.info2.withClient
import reply.ReplySender

/**
 * Comando que consulta network operator.
 */
class NetworkOperatorCommand : a_2<Void>(Void::class.java) {

    override fun execute(input: Void?, callback: ReplySender) {
        withClient(callback) { client ->
            callback.replyString(client.getTimeSource().getNetworkOperator().name)
        }
    }
}
