/*
 * Starts a registration. start tags the mapped request as InitRegistration and passes it to the
 * action. handleResponse reports to SessionCallback.onUnlocked with either the request clone named
 * from the reply message or a ClientException wrapped in a FidoResult.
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

internal class RegistrationOperation(fidoPayload: FidoRequest, callback: FidoOperations.SessionCallback, action: (FidoNetworkRequestPayload) -> Unit) :
    FidoOperation() {

    private var payload: FidoRequest = fidoPayload
    val callback: FidoOperations.SessionCallback = callback
    private val action: (FidoNetworkRequestPayload) -> Unit = action

    override fun start() {
        val payloadRequest = FidoPayloadMapper.map(payload)
        payloadRequest.operation = FidoRequestType.InitRegistration.getOperationName()
        this.action.invoke(payloadRequest)
    }

    override fun handleResponse(bundle: Bundle) {
        bundle.getBundle("result")?.let { data ->
            val result = payload.clone()
            // No lifetime is read here, so the returned request keeps whatever timeout the clone
            // carries.
            result.withName(data.getString("message"))
            runInBackground {
                callback.onUnlocked(FidoResult(result))
            }
        }

        // Errors use SDK_REGISTER_OPERATION. A reply with both sub-bundles calls onUnlocked twice,
        // and one with neither never calls it.
        bundle.getBundle("error")?.let { data ->
            val exception = ClientException.ClientExceptionBuilder(ErrorCode.SDK_REGISTER_OPERATION)
                .setErrorDetail(data.getString("message"))
                .build()
            val error = FidoResult(exception)
            runInBackground {
                callback.onUnlocked(error)
            }
        }
    }
}
