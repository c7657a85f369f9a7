package app.deviceinfo.command

import android.annotation.SuppressLint
import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import device.info2.DeviceInfoClientRunner
import reply.ReplySender

/**
 * Get status of the network
 */
class GetStatusNameCommand : BaseCommand<Void>(Void::class.java) {
    /**
     * executes command
     *
     * @param params command params
     * @param callback command client callback
     */
    @SuppressLint("CheckResult")
    override fun execute(params: Void?, callback: ReplySender)
        = DeviceInfoClientRunner.withClient(callback) {
            // Replies with the enum constant's name, so renaming a status constant changes the
            // string callers receive.
            callback.replyString(it.networkInfo.getOrientation().name)
        }
}
