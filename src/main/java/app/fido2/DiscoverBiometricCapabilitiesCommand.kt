/*
 * Asks the AuthManager for the device's biometric types on the current activity and returns them
 * through a listener from the SdkCallbackFactory. The fallback for a missing activity and the
 * catch block both reply with ErrorDiscoverBiometricCapabilities, so every failure path of this
 * command gives the same error.
 */
package app.fido2

import android.app.Activity
import app.callbacks.SdkCallbackFactory
import auth.AuthConfig
import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import j9.AuthManager
import reply.ReplySender

class DiscoverBiometricCapabilitiesCommand(
    private val provider: SdkCallbackFactory = SdkCallbackFactory()
) : PluginCommand<Void>(Void::class.java) {

    private val manager: AuthManager by lazy { AuthConfig.instance.naturalAuthentication }

    /**
     * The listener receives the callback and nothing is replied here, so any success reply is left
     * to that listener.
     */
    private fun runWithActivity(callback: ReplySender, activity: Activity) {
        manager.list(activity, provider.createBiometricTypesListener(callback))
    }

    private fun reportFailure(callback: ReplySender) {
        callback.replyError(FidoError.ErrorDiscoverBiometricCapabilities)
    }

    override fun execute(param: Void?, callback: ReplySender) {
        try {
            mActivityContainer.activityHandler().withActivity({ runWithActivity(callback, it) }) { reportFailure(callback) }
        } catch (e: Exception) {
            callback.replyError(FidoError.ErrorDiscoverBiometricCapabilities)
        }
    }
}
