/*
 * Runs a quick authentication. start tags the mapped request as QuickAuthentication and sends it
 * via the action, and handleResponse reports to the BiometricCallback through onAccepted. Reply
 * handling matches AuthenticationOperation, including the SDK_AUTHENTICATE_OPERATION error code;
 * only the operation name sent differs.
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

internal class QuickAuthenticationOperation(fidoPayload: FidoRequest, callback: FidoOperations.BiometricCallback, action: (FidoNetworkRequestPayload) -> Unit) :
    FidoOperation() {

    private var payload: FidoRequest = fidoPayload
    val callback: FidoOperations.BiometricCallback = callback
    private val action: (FidoNetworkRequestPayload) -> Unit = action

    override fun start() {
        val payloadRequest = FidoPayloadMapper.map(payload)
        payloadRequest.operation = FidoRequestType.QuickAuthentication.getOperationName()
        this.action.invoke(payloadRequest)
    }

    override fun handleResponse(bundle: Bundle) {
        bundle.getBundle("result")?.let { data ->
            val result = payload.clone()
            result.withName(data.getString("message"))
            // Bundle.getLong returns 0 when "lifetime" is missing, so the result then carries a
            // timeout of 0.
            result.withTimeout(data.getLong("lifetime"))
            runInBackground {
                callback.onAccepted(FidoResult(result))
            }
        }

        // This branch is independent of the "result" branch, so both may fire for one reply. Each
        // delivery is launched separately on Dispatchers.Default.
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
