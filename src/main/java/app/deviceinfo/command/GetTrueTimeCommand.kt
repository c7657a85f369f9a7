package app.deviceinfo.command

import android.annotation.SuppressLint
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.DeviceInfoClientHolder
import ether.time.GetTrueTimeParams
import ether.time.TrueTimeParamsValidator
import app.error.ErrorCode
import app.result6.CommandError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import reply.ReplySender
import kotlin.coroutines.CoroutineContext

/**
 * Get current true time
 */
class GetTrueTimeCommand : BaseCommand<GetTrueTimeParams>
    (
        GetTrueTimeParams::class.java,
        TrueTimeParamsValidator()
    ), CoroutineScope {
    /**
     * MainScope runs the launched block on the main dispatcher; this scope is never cancelled
     * here.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * executes command
     *
     * @param params command params
     * @param callback command client callback
     */
    @SuppressLint("CheckResult")
    override fun execute(params: GetTrueTimeParams?, callback: ReplySender) {
        // Each execute call starts its own coroutine, so this method returns before any reply is
        // sent.
        launch{
            val client = DeviceInfoClientHolder.deviceInfoClient

            // A missing client is reported as DEVICE_INFO_CLIENT_NOT_INITIALIZED, which is
            // distinct from a null time.
            client?.let {
                val time = it.batteryMonitor.getTrueTime(params!!.host!!, params.timeout!!)
                // A null true time produces ErrorDefault rather than an empty string.
                time?.let {
                    callback.replyString(time)
                }?: run { callback.replyError(CommandError.ErrorDefault) }
            }?: run {
                callback.replyError(ErrorCode.DEVICE_INFO_CLIENT_NOT_INITIALIZED)
            }
        }
    }
}
