/*
 * Adapts the FidoSdk action listener to the reply sender, where each of the four callbacks sends
 * either a success map or a mapped error.
 */
package fido.bridge

import app.error4.ClientException
import auth.fido.FidoSdk
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoSignatureData
import reply.ReplySender

/**
 * Entrega el resultado de la operación FIDO: con el authenticatorHandle
 * en onStarted, o solo la sesión en onComplete.
 */
class AuthenticatorHandleBridge(callback: ReplySender) :
    BaseCallbackBridge(callback),
    FidoSdk.ActionListener {
    override fun onStarted(
        fidoSession: FidoSignatureData,
        authenticatorHandle: String?,
    ) {
        // A null handle is sent as an empty string, so this reply always carries the
        // authenticatorHandle key.
        sendResult(
            fidoSession.buildParams("authenticatorHandle" to (authenticatorHandle ?: "")),
        )
    }

    override fun onError(session: FidoSignatureData, fidoException: ClientException) {
        handleFidoError(fidoException)
    }

    override fun onComplete(fidoSession: FidoSignatureData) {
        sendResult(fidoSession.buildParams())
    }

    /**
     * Progress replies through the same exception mapping as onError.
     */
    override fun onProgress(session: FidoSignatureData, fidoException: ClientException, authenticatorHandle: String) {
        handleFidoError(fidoException)
    }

}
