/*
 * Once the FidoSdk confirms, replies with the session's parameter map and no extras; a missing
 * session sends the default command error, while errors are mapped from the exception only.
 */
package fido.bridge

import app.error4.ClientException
import auth.fido.FidoSdk
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoSignatureData
import app.result6.CommandError
import reply.ReplySender

class SessionStateBridge(callback: ReplySender) : BaseCallbackBridge(callback), FidoSdk.ConfirmListener {
    override fun onConfirmed(session: FidoSignatureData?) {
        session?.let {
            sendResult(it.buildParams())
        } ?: failWith(CommandError.ErrorDefault)
    }

    override fun onError(session: FidoSignatureData?, fidoException: ClientException?) {
        handleFidoError(fidoException)
    }
}
