package app.deviceinfo.command

import com.rensatec.androidtoolkit.plugin.command.a_2
import device.info2.withClient
import reply.ReplySender

/**
 * Comando que consulta locale info.
 */
class LocaleInfoCommand : a_2<Void>(Void::class.java) {

    /**
     * Input is ignored; the locale info string is forwarded as returned.
     */
    override fun execute(input: Void?, callback: ReplySender) {
        withClient(callback) { client ->
            callback.replyString(client.getBatteryMonitor().getLocaleInfo())
        }
    }
}
