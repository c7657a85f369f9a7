/*
 * Replies with the device id in a map that has one entry under the key deviceId, built through
 * ErrorFactory; this command needs no activity.
 */
package app.fido2

import auth.AuthConfig
import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import app.result6.ErrorFactory
import j9.AuthManager
import reply.ReplySender

class GetDeviceIdCommand : PluginCommand<Void>(Void::class.java) {

    private val manager: AuthManager by lazy { AuthConfig.instance.naturalAuthentication }

    override fun execute(param: Void?, callback: ReplySender) {
        try {
            // A null id is sent as an empty string and is not treated as an error; only a thrown
            // exception leads to ErrorGetDeviceId.
            val deviceId = manager.getDeviceId()
            callback.replyObject(ErrorFactory.buildMapResponse(mapOf("deviceId" to (deviceId ?: ""))))
        } catch (e: Exception) {
            callback.replyError(FidoError.ErrorGetDeviceId)
        }
    }
}
