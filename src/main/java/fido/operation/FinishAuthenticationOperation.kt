/*
 * Sends a finish-authentication request through the injected action and turns the reply into
 * BiometricCallback calls. start() maps the request and stamps
 * FidoRequestType.FinishAuthentication. handleResponse builds a FidoResult in one of two ways:
 * from the request clone named after the reply message, or from a ClientException coded
 * SDK_AUTHENTICATE_OPERATION.
 */
package fido.operation

import android.os.Bundle
import app.error3.ErrorCode
import app.error4.ClientException
import app.fido.FidoPayloadMapper
import auth.fido.FidoOperations
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoRequest
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoResult
import fido.payload.FidoNetworkRequestPayload
import fido.payload.FidoRequestType

// region finishAuthenticationOperation ----------------------------------------------------------
class FinishAuthenticationOperation(
    private var fidoPayload: FidoRequest,
    val callback: FidoOperations.BiometricCallback,
    private val action: (FidoNetworkRequestPayload) -> Unit ) : FidoOperation() {
    override fun start() {
        FidoPayloadMapper
            .map(fidoPayload)
            .also { it.operation = FidoRequestType.FinishAuthentication.value }
            .also { action(it) }
    }

    override fun handleResponse(bundle: Bundle) {
        // Here the FidoResult is constructed inside the runInBackground block, after the clone's
        // name has been set.
        bundle.getBundle("result")?.also { data ->
            fidoPayload.clone().also { it.name = data.getString("message") }
                .also { runInBackground { callback.onRejected(FidoResult(it)) } }
        }

        bundle.getBundle("error")?.also { data ->
            ClientException
                .ClientExceptionBuilder(ErrorCode.SDK_AUTHENTICATE_OPERATION)
                .setErrorDetail(data.getString("message"))
                .build()
                .let { FidoResult(it) }
                .also { runInBackground { callback.onRejected(it) } }
        }
    }
}
