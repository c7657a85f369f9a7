/*
 * Sends the FidoSdk flag value as the single isAuthPossible entry of the reply, with no session
 * data attached.
 */
package fido.bridge

import auth.fido.FidoSdk
import reply.ReplySender

class IsAuthPossibleBridge(callback: ReplySender) :
    BaseCallbackBridge(callback),
    FidoSdk.FlagListener {
    override fun onValue(isAuthPossible: Boolean) {
        sendResult(
            mapOf("isAuthPossible" to isAuthPossible),
        )
    }
}
