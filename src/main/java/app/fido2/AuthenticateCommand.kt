/*
 * Dispatches an authentication request on its action string inside executeWithFidoSession from the
 * base class. The action selects the error passed to that call and, in the lambda, whether login
 * runs with a sync listener or authenticate with a result listener, each wrapping the same reply
 * callback.
 */
package app.fido2

import app.callbacks.SdkCallbackFactory
import com.rensatec.plugin.naturalauthentication.domain.model.AuthenticateParams
import app.result6.ApiError
import app.result6.CommandError
import reply.ReplySender

class AuthenticateCommand(private val provider: SdkCallbackFactory = SdkCallbackFactory()
): BaseFidoCommand<AuthenticateParams>(AuthenticateParams::class.java) {

    /**
     * Null or unknown actions fall back to ErrorDefault.
     */
    private fun errorForAction(action: String?): ApiError = when (action) {
        CheckAuthenticateType.CHECK.value -> FidoError.ErrorCheckAuthenticate
        CheckAuthenticateType.AUTHENTICATE.value -> FidoError.ErrorAuthenticate
        else -> CommandError.ErrorDefault
    }

    override fun execute(params: AuthenticateParams?, callback: ReplySender) {
        // Null params stop here, before executeWithFidoSession runs.
        if (params == null) {
            callback.replyError(CommandError.ErrorMalformedParam)
            return
        }
        val error = errorForAction(params.action)
        executeWithFidoSession(callback, error, params.userId) { authentication, activity, fidoSession ->
            when (params.action) {
                CheckAuthenticateType.CHECK.value -> authentication?.login(activity, fidoSession, provider.createSyncListener(callback))
                // A missing confirmationRequired counts as false.
                CheckAuthenticateType.AUTHENTICATE.value -> authentication?.authenticate(activity, fidoSession, provider.createResultListener(callback), params.confirmationRequired ?: false)
            }
        }
    }

}
