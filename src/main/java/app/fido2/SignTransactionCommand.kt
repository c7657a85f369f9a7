/*
 * Hands a transaction's id and text to pair inside executeWithFidoSession, with a confirm listener
 * wrapping the reply callback. There is no action switch, so ErrorSignTransaction is the only
 * error given to that call, and null params reply ErrorMalformedParam first.
 */
package app.fido2

import app.callbacks.SdkCallbackFactory
import com.rensatec.plugin.naturalauthentication.domain.model.SignTransactionParams
import app.result6.CommandError
import reply.ReplySender

class SignTransactionCommand(private val provider: SdkCallbackFactory = SdkCallbackFactory()
): BaseFidoCommand<SignTransactionParams>(SignTransactionParams::class.java){

    override fun execute(params: SignTransactionParams?, callback: ReplySender) {
        if (params == null) {
            callback.replyError(CommandError.ErrorMalformedParam)
            return
        }
        executeWithFidoSession(callback, FidoError.ErrorSignTransaction, params.userId) { authentication, activity, fidoSession ->
            authentication?.pair(activity, fidoSession, params.transactionId, params.transactionText, provider.createConfirmListener(callback))
        }
    }
}
