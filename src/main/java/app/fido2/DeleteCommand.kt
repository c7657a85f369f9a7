package app.fido2

import app.callbacks.SdkCallbackFactory
import com.rensatec.plugin.naturalauthentication.domain.model.DeleteParams
import app.result6.ApiError
import app.result6.CommandError
import reply.ReplySender

class DeleteCommand(private val provider: SdkCallbackFactory = SdkCallbackFactory()
): BaseFidoCommand<DeleteParams>(DeleteParams::class.java) {

    /**
     * ONE and LOCALLY remove a single authenticator; the three ALL scopes share ErrorDeleteAll;
     * anything else gets ErrorDefault.
     */
    private fun errorForAction(action: String?): ApiError = when (action) {
        AuthenticatorScope.ONE.value, AuthenticatorScope.LOCALLY.value -> FidoError.ErrorDelete
        AuthenticatorScope.ALL.value, AuthenticatorScope.ALL_LOCALLY.value, AuthenticatorScope.ALL_FROM_DEVICE.value -> FidoError.ErrorDeleteAll
        else -> CommandError.ErrorDefault
    }

    override fun execute(params: DeleteParams?, callback: ReplySender) {
        if (params == null) {
            callback.replyError(CommandError.ErrorMalformedParam)
            return
        }
        val error = errorForAction(params.action)
        // An unrecognised action matches no branch and sends no reply from this block, as does a
        // null authentication.
        executeWithFidoSession(callback, error, params.userId) { authentication, activity, fidoSession ->
            when (params.action) {
                // The ONE scope goes through transfer with authHandler and deviceId, not a delete
                // call.
                AuthenticatorScope.ONE.value -> authentication?.transfer(params.authHandler, params.deviceId, activity, fidoSession, provider.createDeleteCallback(callback))
                AuthenticatorScope.LOCALLY.value -> authentication?.deleteLocally(params.authHandler, activity, fidoSession, provider.createDeleteCallback(callback))
                AuthenticatorScope.ALL.value -> authentication?.deleteAll(activity, fidoSession, provider.createDeleteCallback(callback))
                AuthenticatorScope.ALL_LOCALLY.value -> authentication?.deleteAllLocally(activity, fidoSession, provider.createDeleteCallback(callback))
                AuthenticatorScope.ALL_FROM_DEVICE.value -> authentication?.deleteAllFromDevice(params.deviceId, activity, fidoSession, provider.createDeleteCallback(callback))
            }
        }
    }
}
