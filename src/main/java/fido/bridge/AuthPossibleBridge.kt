/*
 * Relays a FidoSdk sync result to the reply sender as one JSON object, or as an error through the
 * shared base-class mapping.
 */
package fido.bridge

import app.error4.ClientException
import auth.fido.FidoSdk
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoSignatureData
import app.result6.CommandError
import reply.ReplySender

class AuthPossibleBridge(callback: ReplySender) : BaseCallbackBridge(callback), FidoSdk.SyncListener {
    override fun onResult(session: FidoSignatureData?, authIsPossible: Boolean) {
        // A null session replies with the default command error, even when authIsPossible is true.
        session?.let {
            sendResult(it.buildParams("authIsPossible" to authIsPossible))
        } ?: failWith(CommandError.ErrorDefault)
    }

    override fun onError(
        session: FidoSignatureData?,
        fidoException: ClientException?,
    ) {
        handleFidoError(fidoException)
    }
}
