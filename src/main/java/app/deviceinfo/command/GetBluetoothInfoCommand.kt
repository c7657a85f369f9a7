package app.deviceinfo.command

import android.Manifest
import com.rensatec.androidtoolkit.plugin.command.PermissionCommand
import device.info2.DeviceInfoClientRunner

/**
 * Requires the BLUETOOTH permission; runOnMain is reached only through PermissionCommand.
 */
class GetBluetoothInfoCommand : PermissionCommand(Void::class.java, Manifest.permission.BLUETOOTH) {
    override fun runOnMain() {
        // Replies go through mCommandCallback, because this command takes no callback parameter.
        DeviceInfoClientRunner.withClient(mCommandCallback) { client ->
            mCommandCallback.replyBoolean(client.cryptoStore.isBluetoothEnabled())
        }
    }
}
