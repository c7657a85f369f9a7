package app.deviceinfo.command

import android.annotation.SuppressLint
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.DeviceInfoClientRunner
import reply.ReplySender

/**
 * Get clock status flag
 */
class GetClockStatusCommand : BaseCommand<Void>(Void::class.java) {
    /**
     * executes command
     *
     * @param params command params
     * @param callback command client callback
     */
    @SuppressLint("CheckResult")
    override fun execute(params: Void?, callback: ReplySender) {
        // Replies with a boolean flag; when no client is available the runner handles the reply.
        DeviceInfoClientRunner.withClient(callback) { client ->
            callback.replyBoolean(client.batteryMonitor.isAutoTimeZoneEnabled())
        }
    }
}
