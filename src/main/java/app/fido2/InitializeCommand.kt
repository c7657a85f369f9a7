/*
 * Gives the AuthManager a cancel listener built around the callback, so that processResponse can
 * reply through it; no activity is involved. Any exception thrown while building the listener or
 * making the call is reported as ErrorInitialization.
 */
package app.fido2

import app.callbacks.SdkCallbackFactory
import auth.AuthConfig
import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import j9.AuthManager
import reply.ReplySender

class InitializeCommand(
    private val provider: SdkCallbackFactory = SdkCallbackFactory()
) : PluginCommand<Void>(Void::class.java) {

    private val manager: AuthManager by lazy { AuthConfig.instance.naturalAuthentication }

    override fun execute(param: Void?, callback: ReplySender) {
        try {
            val listener = provider.createCancelListener(callback)
            val applicationContext = this.mApplication.applicationContext
            manager.processResponse(listener)
        } catch (e: Exception) {
            callback.replyError(FidoError.ErrorInitialization)
        }
    }
}
