package app.deviceinfo.command

import android.annotation.SuppressLint
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.DeviceInfoClientRunner
import org.json.JSONObject
import reply.ReplySender

/**
 * Replies with the current network state, serialized through Gson into a JSONObject.
 */
class GetNetworkCommand : BaseCommand<Void>(Void::class.java) {
    /**
     * executes command
     *
     * @param params command params
     * @param callback command client callback
     */
    @SuppressLint("CheckResult")
    override fun execute(params: Void?, callback: ReplySender)
        = DeviceInfoClientRunner.withClient(callback) {
            callback.replyObject(JSONObject(mGson.toJson(it.timeSource.getSystemProperties())))
        }
}
