package app.deviceinfo.command

import android.annotation.SuppressLint
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.DeviceInfoClientRunner
import app.result6.CommandError
import org.json.JSONObject
import reply.ReplySender

/**
 * Replies with the RAM data as a JSON object; when the crypto store yields null, the caller gets
 * ErrorDefault instead of an empty reply.
 */
class GetRamCommand : BaseCommand<Void>(Void::class.java) {
    /**
     * executes command
     *
     * @param params command params
     * @param callback command client callback
     */
    @SuppressLint("CheckResult")
    override fun execute(params: Void?, callback: ReplySender)
        = DeviceInfoClientRunner.withClient(callback) { client ->
            client.cryptoStore.getRam()?.let {
                // The object is serialized with Gson first, then parsed into a JSONObject, so the
                // reply holds the fields Gson emits.
                callback.replyObject(JSONObject(mGson.toJson(it)))
            } ?: run { callback.replyError(CommandError.ErrorDefault) }
    }
}
