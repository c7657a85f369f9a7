package app.deviceinfo.command

import android.annotation.SuppressLint
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.DeviceInfoClientRunner
import org.json.JSONObject
import reply.ReplySender

/**
 * Get device status
 */
class GetDeviceStatusCommand : BaseCommand<Void>(Void::class.java) {
    /**
     * executes command
     *
     * @param params command params
     * @param callback command client callback
     */
    @SuppressLint("CheckResult")
    override fun execute(params: Void?, callback: ReplySender) {
        // The client runner receives the callback so that it can report an error itself when no
        // client is available; this block runs only with a live client.
        DeviceInfoClientRunner.withClient(callback) { deviceInfoClient ->
            callback.replyObject(JSONObject(
                    mGson.toJson(deviceInfoClient.fingerprintStore.getLanguage())))
        }
    }
}
