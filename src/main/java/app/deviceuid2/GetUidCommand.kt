/*
 * Answers the device-UID command. When parameters are present, it asks the provider for the ID
 * with their shortened value and replies with the string on success or the default error on
 * failure; missing parameters get the malformed-parameter error.
 */
package app.deviceuid2

import app.result.ApiResult
import app.sdk.DeviceIdProvider
import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import com.rensatec.ethermobilesdk.deviceuidplugin.command.params.GetUIDParams
import app.result6.CommandError
import reply.ReplySender

class GetUidCommand(
    private val deviceUid: DeviceIdProvider
): PluginCommand<GetUIDParams>(GetUIDParams::class.java) {

    override fun execute(params: GetUIDParams?, callback: ReplySender) {
        params?.also {
            when (val result = deviceUid.getDeviceId(it.shortened)) {
                is ApiResult.Success -> callback.replyString(result.value)
                is ApiResult.Failure -> callback.replyError(CommandError.ErrorDefault)
            }
        } ?: callback.replyError(CommandError.ErrorMalformedParam)
    }
}
