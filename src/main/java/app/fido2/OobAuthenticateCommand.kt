/*
 * Runs an out-of-band sign for params.userId when the action matches OOB_AUTHENTICATE, passing
 * oobData and a retry-result listener to the manager. Null params are rejected with
 * ErrorMalformedParam. The error used for a thrown exception is taken from the action string
 * before the session starts.
 */
package app.fido2

import app.callbacks.SdkCallbackFactory
import com.rensatec.plugin.naturalauthentication.domain.model.OobAuthenticateParams
import app.result6.ApiError
import app.result6.CommandError
import reply.ReplySender

class OobAuthenticateCommand(
    private val provider: SdkCallbackFactory = SdkCallbackFactory()
) : BaseFidoCommand<OobAuthenticateParams>(OobAuthenticateParams::class.java) {


    /**
     * Chooses the ApiError used when an exception is caught: a matching action gives
     * ErrorAuthenticate, and anything else, null included, gives ErrorDefault.
     */
    private fun errorForAction(action: String?): ApiError {
        return if (action == CheckAuthenticateType.AUTHENTICATE.value) FidoError.ErrorAuthenticate
        else CommandError.ErrorDefault
    }

    override fun execute(params: OobAuthenticateParams?, callback: ReplySender) {
        if (params == null) {
            callback.replyError(CommandError.ErrorMalformedParam)
            return
        }
        executeWithFidoSession(callback, errorForAction(params.action), params.userId) { manager, activity, session ->
            when (params.action) {
                OobAuthenticateType.OOB_AUTHENTICATE.value -> {
                    // A null confirmationRequired is passed as false.
                    manager?.sign(activity, session, params.oobData, provider.createRetryResultListener(callback), params.confirmationRequired ?: false)
                }
            }
        }
    }
}
