/*
 * Calls fetchKeys on the AuthManager with the current activity and a discover listener from the
 * SdkCallbackFactory. The no-activity fallback and any exception thrown during setup both reply
 * with ErrorDiscoverCapabilities.
 */
package app.fido2

import android.app.Activity
import app.callbacks.SdkCallbackFactory
import auth.AuthConfig
import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import j9.AuthManager
import reply.ReplySender

class DiscoverCapabilitiesCommand(
    private val provider: SdkCallbackFactory = SdkCallbackFactory()
) : PluginCommand<Void>(Void::class.java) {

    private val manager: AuthManager by lazy { AuthConfig.instance.naturalAuthentication }

    /**
     * Nothing is replied here; the listener wraps the callback so that any result can be sent from
     * it.
     */
    private fun runWithActivity(callback: ReplySender, activity: Activity) {
        manager.fetchKeys(activity, provider.createDiscoverListener(callback))
    }

    private fun reportFailure(callback: ReplySender) {
        callback.replyError(FidoError.ErrorDiscoverCapabilities)
    }

    override fun execute(param: Void?, callback: ReplySender) {
        try {
            mActivityContainer.activityHandler().withActivity({ runWithActivity(callback, it) }) { reportFailure(callback) }
        } catch (e: Exception) {
            callback.replyError(FidoError.ErrorDiscoverCapabilities)
        }
    }
}
