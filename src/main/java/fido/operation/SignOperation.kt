/*
 * Starts a signing flow. start tags the mapped request as InitSign and hands it to the action, and
 * handleResponse delivers a FidoResult to RegisterCallback.onSuccess for both outcomes. A
 * successful reply contributes a name from "message" and a timeout from "lifetime"; a failed one
 * contributes a ClientException.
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

internal class SignOperation(fidoPayload: FidoRequest, callback: FidoOperations.RegisterCallback, action: (FidoNetworkRequestPayload) -> Unit) :
    FidoOperation() {

    private var payload: FidoRequest = fidoPayload
    val callback: FidoOperations.RegisterCallback = callback
    private val action: (FidoNetworkRequestPayload) -> Unit = action

    override fun start() {
        val payloadRequest = FidoPayloadMapper.map(payload)
        payloadRequest.operation = FidoRequestType.InitSign.getOperationName()
        this.action.invoke(payloadRequest)
    }

    override fun handleResponse(bundle: Bundle) {
        bundle.getBundle("result")?.let { data ->
            val result = payload.clone()
            result.withName(data.getString("message"))
            // getLong returns 0 if "lifetime" is absent, giving a timeout of 0.
            result.withTimeout(data.getLong("lifetime"))
            val success = FidoResult(result)
            runInBackground {
                callback.onSuccess(success)
            }
        }

        // Failures are built with ErrorCode.SDK_INITIALIZATION and still reach onSuccess, so the
        // receiver must inspect the FidoResult to tell the outcomes apart.
        bundle.getBundle("error")?.let { data ->
            val exception = ClientException.ClientExceptionBuilder(ErrorCode.SDK_INITIALIZATION)
                .setErrorDetail(data.getString("message"))
                .build()
            val error = FidoResult(exception)
            runInBackground {
                callback.onSuccess(error)
            }
        }
    }
}
