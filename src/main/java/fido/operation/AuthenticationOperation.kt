/*
 * Runs one authentication round trip. start maps the stored FidoRequest into a network payload
 * tagged InitAuthentication and passes it to the injected action. handleResponse later turns the
 * reply Bundle into a FidoResult for the BiometricCallback. The "result" and "error" sub-bundles
 * are checked independently, so a reply with both reaches onAccepted twice and a reply with
 * neither never reaches it.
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

internal class AuthenticationOperation(fidoPayload: FidoRequest, callback: FidoOperations.BiometricCallback, action : (FidoNetworkRequestPayload) -> Unit) :
    FidoOperation() {

    private var payload: FidoRequest = fidoPayload
    val callback: FidoOperations.BiometricCallback = callback
    private val action: (FidoNetworkRequestPayload) -> Unit = action

    override fun start() {
        val payloadRequest = FidoPayloadMapper.map(payload)
        payloadRequest.operation = FidoRequestType.InitAuthentication.getOperationName()
        this.action.invoke(payloadRequest)
    }

    override fun handleResponse(bundle: Bundle) {
        bundle.getBundle("result")?.let { data ->
            val result = payload.clone()
            result.withName(data.getString("message"))
            // Bundle.getLong gives 0 when "lifetime" is absent, so a missing lifetime becomes a
            // timeout of 0.
            result.withTimeout(data.getLong("lifetime"))
            runInBackground {
                callback.onAccepted(FidoResult(result))
            }
        }

        // Failures also go to onAccepted, wrapped as a FidoResult that carries the exception, so
        // the receiver must inspect the result to tell the outcomes apart.
        bundle.getBundle("error")?.let { data ->
            val exception = ClientException.ClientExceptionBuilder(ErrorCode.SDK_AUTHENTICATE_OPERATION)
                .setErrorDetail(data.getString("message"))
                .build()
            val error = FidoResult(exception)
            runInBackground {
                callback.onAccepted(error)
            }
        }
    }
}
