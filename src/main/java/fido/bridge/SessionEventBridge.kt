/*
 * On start, the FidoSdk session is sent as its plain parameter map; a null session becomes the
 * default command error, and errors reply from the exception alone.
 */
package fido.bridge

import app.error4.ClientException
import auth.fido.FidoSdk
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoSignatureData
import app.result6.CommandError
import reply.ReplySender

class SessionEventBridge(callback: ReplySender) : BaseCallbackBridge(callback), FidoSdk.OperationListener {
    override fun onStart(session: FidoSignatureData?) {
        session?.let {
            sendResult(it.buildParams())
        } ?: failWith(CommandError.ErrorDefault)
    }

    override fun onError(session: FidoSignatureData?, fidoException: ClientException?) {
        handleFidoError(fidoException)
    }
}
