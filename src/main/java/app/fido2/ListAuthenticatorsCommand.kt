/*
 * Rejects null params with ErrorMalformedParam, then builds a FidoSignatureData for params.userId
 * and passes it to the manager's confirm call on the current activity. The result comes back
 * through a list listener, and synchronous failures reply with ErrorListAuthenticators.
 */
package app.fido2

import app.callbacks.SdkCallbackFactory
import com.rensatec.plugin.naturalauthentication.domain.model.ListAuthenticatorsParams
import app.result6.CommandError
import reply.ReplySender

class ListAuthenticatorsCommand(
    private val provider: SdkCallbackFactory = SdkCallbackFactory()
) : BaseFidoCommand<ListAuthenticatorsParams>(ListAuthenticatorsParams::class.java) {

    override fun execute(params: ListAuthenticatorsParams?, callback: ReplySender) {
        if (params == null) {
            callback.replyError(CommandError.ErrorMalformedParam)
            return
        }
        executeWithFidoSession(callback, FidoError.ErrorListAuthenticators, params.userId) { manager, activity, fidoSession ->
            manager?.confirm(activity, fidoSession, provider.createListListener(callback))
        }
    }
}
