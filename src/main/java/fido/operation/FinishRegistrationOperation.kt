/*
 * Sends a finish-registration request through the injected action and reports the reply to a
 * SessionCallback. start() maps the request and stamps the FinishRegistration operation code.
 * handleResponse wraps either the renamed request clone or a ClientException in a FidoResult,
 * invoked through runInBackground.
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

class FinishRegistrationOperation(
    private var fidoPayload: FidoRequest,
    val callback: FidoOperations.SessionCallback,
    private val action: (FidoNetworkRequestPayload) -> Unit ) : FidoOperation() {
    override fun start() {
        FidoPayloadMapper
            .map(fidoPayload)
            .also { it.operation = FidoRequestType.FinishRegistration.value }
            .also { action(it) }
    }

    override fun handleResponse(bundle: Bundle) {
        bundle.getBundle("result")?.also { data ->
            fidoPayload.clone().also { it.name = data.getString("message") }
                .also { runInBackground { callback.onLocked(FidoResult(it)) } }

        }

        // Both branches end in onLocked, so only the FidoResult's content differs between success
        // and error. Errors use SDK_REGISTER_OPERATION.
        bundle.getBundle("error")?.also { data ->
            ClientException
                .ClientExceptionBuilder(ErrorCode.SDK_REGISTER_OPERATION)
                .setErrorDetail(data.getString("message"))
                .build()
                .let { FidoResult(it) }
                .also { runInBackground { callback.onLocked(it) } }
        }
    }
}
