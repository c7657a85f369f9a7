/*
 * Acknowledges a FidoSdk cancel with a bare success reply; errors, even null ones, go through the
 * base-class mapping.
 */
package fido.bridge

import app.error4.ClientException
import auth.fido.FidoSdk
import reply.ReplySender

class CompletionBridge(callback: ReplySender) :
    BaseCallbackBridge(callback),
    FidoSdk.CancelListener {
    override fun onCancel() {
        getCallback().replySuccess()
    }

    override fun onError(error: ClientException?) {
        handleFidoError(error)
    }
}
