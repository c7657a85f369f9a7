package app.deviceinfo.command

import android.Manifest
import android.annotation.SuppressLint
import com.rensatec.androidtoolkit.plugin.command.PermissionCommand
import device.info2.withClient
import app.result6.CommandError
import org.json.JSONObject

/**
 * Command you use to run queries to get network state.
 */
class NetworkTypeCommand : PermissionCommand(
    Void::class.java,
    *arrayOf(Manifest.permission.ACCESS_NETWORK_STATE)
) {

    /**
     * ACCESS_NETWORK_STATE is declared in the constructor array, not checked inside this method.
     */
    @SuppressLint("MissingPermission")
    override fun runOnMain() {
        // Every reply goes through a null-safe call on mCommandCallback.
        withClient(mCommandCallback) { client ->
            val info = client.storageCache.getNetworkTypeInfo()
            mCommandCallback?.run {
                // The info is serialized with mGson, then reparsed into a JSONObject.
                replyObject(JSONObject(mGson.toJson(info)))
            } ?: mCommandCallback?.replyError(CommandError.ErrorDefault)
        }
    }
}
