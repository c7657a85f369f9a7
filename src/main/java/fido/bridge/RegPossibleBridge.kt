/*
 * Replies to the FidoSdk registration check with the session's parameter map plus regIsPossible,
 * or the default command error when the session is null.
 */
package fido.bridge

import app.error4.ClientException
import auth.fido.FidoSdk
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoSignatureData
import app.result6.CommandError
import reply.ReplySender

class RegPossibleBridge(callback: ReplySender) : BaseCallbackBridge(callback), FidoSdk.ToggleListener {
    override fun onResult(session: FidoSignatureData?, regPossible: Boolean) {
        session?.let {
            // Sent as the string "true" or "false", unlike authIsPossible, which stays a boolean.
            sendResult(it.buildParams("regIsPossible" to regPossible.toString()))
        } ?: failWith(CommandError.ErrorDefault)
    }

    override fun onError(session: FidoSignatureData?, fidoException: ClientException?) {
        handleFidoError(fidoException)
    }
}
