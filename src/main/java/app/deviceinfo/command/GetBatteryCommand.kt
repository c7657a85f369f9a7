package app.deviceinfo.command

import android.annotation.SuppressLint
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.DeviceInfoClientRunner
import org.json.JSONObject
import reply.ReplySender

/**
 * Get battery information
 */
class GetBatteryCommand : BaseCommand<Void>(Void::class.java) {
    /**
     * executes command
     *
     * @param params command params
     * @param callback command client callback
     */
    @SuppressLint("CheckResult")
    override fun execute(params: Void?, callback: ReplySender)
        = DeviceInfoClientRunner.withClient(callback) {
            // Battery data is read from the location tracker and sent as a JSON object built from
            // its Gson serialization.
            callback.replyObject(JSONObject(mGson.toJson(it.locationTracker.getStorage())))
    }
}
