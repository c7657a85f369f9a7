/*
 * Replies with the result of getRegion on the client's fingerprintStore, serialized to JSON text
 * by mGson and parsed into a JSONObject before sending.
 */
package app.deviceinfo.command

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.withClient
import org.json.JSONObject
import reply.ReplySender

/**
 * Comando que consulta device details.
 */
class DeviceDetailsCommand : BaseCommand<Void>(Void::class.java) {

    override fun execute(input: Void?, callback: ReplySender) {
        withClient(callback) { client ->
            callback.replyObject(JSONObject(mGson.toJson(client.fingerprintStore.getRegion())))
        }
    }
}
