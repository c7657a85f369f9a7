/*
 * Replies with the app version from the client's sensorCollector as a JSON object, or with
 * CommandError.ErrorDefault when getAppVersion returns null.
 */
package app.deviceinfo.command

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.withClient
import app.result6.CommandError
import org.json.JSONObject
import reply.ReplySender

/**
 * Comando que consulta application version.
 */
class ApplicationVersionCommand : BaseCommand<Void>(Void::class.java) {

    override fun execute(input: Void?, callback: ReplySender) {
        withClient(callback) { client ->
            val appVersion = client.sensorCollector.getAppVersion() ?: return@withClient run {
                callback.replyError(CommandError.ErrorDefault)
            }

            callback.replyObject(JSONObject(mGson.toJson(appVersion)))
        }
    }
}
