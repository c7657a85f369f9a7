package app.deviceinfo.command

import android.annotation.SuppressLint
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.DeviceInfoClientRunner
import app.result6.CommandError
import org.json.JSONObject
import reply.ReplySender

/**
 * Replies with WebView data only when mWebView reports it is available; otherwise ErrorDefault is
 * sent.
 */
class GetWebViewDataCommand : BaseCommand<Void>(Void::class.java) {
    /**
     * executes command
     *
     * @param params command params
     * @param callback command client callback
     */
    @SuppressLint("CheckResult")
    override fun execute(params: Void?, callback: ReplySender)
        = DeviceInfoClientRunner.withClient(callback) {
            // The availability check comes before networkInfo is queried, so an unavailable
            // WebView is never asked for data.
            if (mWebView.isAvailable) {
                callback.replyObject(JSONObject(mGson.toJson(it.networkInfo.getScreenDimensions())))
            }
            else {
                callback.replyError(CommandError.ErrorDefault)
            }
        }
}
