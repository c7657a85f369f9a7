/*
 * Relays a FidoSdk status string as a one-entry message map, and maps any reported ClientException
 * through the base class's code/message error reply.
 */
package fido.bridge

import app.error4.ClientException
import auth.fido.FidoSdk
import reply.ReplySender

class MessageBridge(callback: ReplySender) :
    BaseCallbackBridge(callback),
    FidoSdk.StatusListener {
    override fun onError(error: ClientException) {
        handleFidoError(error)
    }

    override fun onStatus(message: String) {
        sendResult(
            mapOf("message" to message),
        )
    }
}
