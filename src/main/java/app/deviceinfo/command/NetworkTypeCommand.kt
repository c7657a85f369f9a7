package app.deviceinfo.command

import android.Manifest
import android.annotation.SuppressLint
import com.rensatec.androidtoolkit.plugin.command.b_2
import device.info2.withClient
import errors.CommandError
import org.json.JSONObject

/**
 * Command you use to run queries to get network state.
 */
class NetworkTypeCommand : b_2<Void>(
    Void::class.java,
    arrayOf(Manifest.permission.ACCESS_NETWORK_STATE)
) {

    /**
     * ACCESS_NETWORK_STATE is declared in the constructor array, not checked inside this method.
     */
    @SuppressLint("MissingPermission")
    override fun b() {
        // The reply target f is nullable, so every reply goes through a null-safe call.
        withClient(f) { client ->
            val info = client.getStorageCache().getNetworkTypeInfo()
            f?.run {
                // The info is serialized with mGson, then reparsed into a JSONObject.
                replyObject(JSONObject(mGson.toJson(info)))
            } ?: f?.replyError(CommandError.ErrorDefault)
        }
    }
}
