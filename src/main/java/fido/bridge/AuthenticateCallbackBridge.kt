/*
 * Turns a FidoSdk result callback into one reply: success sends the session's parameter map, and
 * failure maps only the exception, not the session, to an error reply.
 */
package fido.bridge

import app.error4.ClientException
import auth.fido.FidoSdk
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoSignatureData
import reply.ReplySender

class AuthenticateCallbackBridge(callback: ReplySender) :
    BaseCallbackBridge(callback),
    FidoSdk.ResultListener {
    override fun onSuccess(fidoSession: FidoSignatureData) {
        sendResult(fidoSession.buildParams())
    }

    override fun onFailure(session: FidoSignatureData, fidoException: ClientException) {
        handleFidoError(fidoException)
    }
}
