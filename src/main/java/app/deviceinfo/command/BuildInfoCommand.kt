package app.deviceinfo.command

import com.rensatec.androidtoolkit.plugin.command.a_2
import device.info2.withClient
import org.json.JSONObject
import reply.ReplySender

/**
 * Comando que consulta build info.
 */
class BuildInfoCommand : a_2<Void>(Void::class.java) {

    override fun execute(input: Void?, callback: ReplySender) {
        withClient(callback) { client ->
            callback.replyObject(JSONObject(mGson.toJson(client.getTimeSource().getBuildInfo())))
        }
    }
}
