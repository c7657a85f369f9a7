/*
 * Maps a request's action string, compared against AuthenticatorScope values, to one of five SDK
 * calls made inside executeWithFidoSession, each given an action listener that wraps the reply
 * callback. The same action picks the error passed to executeWithFidoSession: ONE and LOCALLY
 * share ErrorDelete, while the three ALL variants share ErrorDeleteAll.
 */
package app.fido2

import app.callbacks.SdkCallbackFactory
import com.rensatec.plugin.naturalauthentication.domain.model.DeleteParams
import app.result6.ApiError
import app.result6.CommandError
import reply.ReplySender

class DeleteCommand(private val provider: SdkCallbackFactory = SdkCallbackFactory()
): BaseFidoCommand<DeleteParams>(DeleteParams::class.java) {

    /**
     * Null or unmatched actions get ErrorDefault.
     */
    private fun errorForAction(action: String?): ApiError = when (action) {
        AuthenticatorScope.ONE.value, AuthenticatorScope.LOCALLY.value -> FidoError.ErrorDelete
        AuthenticatorScope.ALL.value, AuthenticatorScope.ALL_LOCALLY.value, AuthenticatorScope.ALL_FROM_DEVICE.value -> FidoError.ErrorDeleteAll
        else -> CommandError.ErrorDefault
    }

    override fun execute(params: DeleteParams?, callback: ReplySender) {
        // Null params reply before executeWithFidoSession is called.
        if (params == null) {
            callback.replyError(CommandError.ErrorMalformedParam)
            return
        }
        val error = errorForAction(params.action)
        executeWithFidoSession(callback, error, params.userId) { authentication, activity, fidoSession ->
            when (params.action) {
                // ONE and ALL_FROM_DEVICE are the only branches that pass deviceId; ONE and
                // LOCALLY are the only ones that pass authHandler.
                AuthenticatorScope.ONE.value -> authentication?.transfer(params.authHandler, params.deviceId, activity, fidoSession, provider.createActionListener(callback))
                AuthenticatorScope.LOCALLY.value -> authentication?.verify(params.authHandler, activity, fidoSession, provider.createActionListener(callback))
                AuthenticatorScope.ALL.value -> authentication?.register(activity, fidoSession, provider.createActionListener(callback))
                AuthenticatorScope.ALL_LOCALLY.value -> authentication?.reset(activity, fidoSession, provider.createActionListener(callback))
                AuthenticatorScope.ALL_FROM_DEVICE.value -> authentication?.validate(params.deviceId, activity, fidoSession, provider.createActionListener(callback))
            }
        }
    }
}
