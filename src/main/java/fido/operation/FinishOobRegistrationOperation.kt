/*
 * Sends a finish out-of-band registration request through the injected action and reports the
 * reply to a PinCallback. start() maps the request and stamps the FinishOobRegistration operation
 * code. handleResponse turns each present sub-bundle, "result" or "error", into a FidoResult
 * delivered via runInBackground.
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

class FinishOobRegistrationOperation(
    private var fidoPayload: FidoRequest,
    val callback: FidoOperations.PinCallback,
    private val action: (FidoNetworkRequestPayload) -> Unit ) : FidoOperation() {
    override fun start() {
        FidoPayloadMapper
            .map(fidoPayload)
            .also { it.operation = FidoRequestType.FinishOobRegistration.value }
            .also { action(it) }
    }

    override fun handleResponse(bundle: Bundle) {
        bundle.getBundle("result")?.also { data ->
            FidoResult(fidoPayload.clone().also { it.name = data.getString("message") })
                .also { runInBackground { callback.onPinRejected(it) } }
        }

        // Errors carry SDK_OOB_OPERATION with the reply message as detail. A missing message
        // reaches setErrorDetail as null.
        bundle.getBundle("error")?.also { data ->
            ClientException
                .ClientExceptionBuilder(ErrorCode.SDK_OOB_OPERATION)
                .setErrorDetail(data.getString("message"))
                .build()
                .let { FidoResult(it) }
                .also { runInBackground { callback.onPinRejected(it) } }
        }
    }
}
