/*
 * Starts an out-of-band registration. start tags the mapped request as InitOobRegistration and
 * passes it to the action. handleResponse turns the reply into a FidoResult for
 * PinCallback.onPinValidated, whether the reply reports success or failure.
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

internal class OobRegistrationOperation(fidoPayload: FidoRequest, callback: FidoOperations.PinCallback, action : (FidoNetworkRequestPayload) -> Unit) :
    FidoOperation() {

    private var payload: FidoRequest = fidoPayload
    val callback: FidoOperations.PinCallback = callback
    private val action: (FidoNetworkRequestPayload) -> Unit = action

    override fun start() {
        val payloadRequest = FidoPayloadMapper.map(payload)
        payloadRequest.operation = FidoRequestType.InitOobRegistration.getOperationName()
        this.action.invoke(payloadRequest)
    }

    override fun handleResponse(bundle: Bundle) {
        bundle.getBundle("result")?.let { data ->
            val result = payload.clone()
            // Only the message is copied back; unlike the authentication flows, this reply sets no
            // timeout.
            result.withName(data.getString("message"))
            val success = FidoResult(result)
            runInBackground {
                callback.onPinValidated(success)
            }
        }

        // Errors are tagged SDK_OOB_OPERATION. If both sub-bundles are present, onPinValidated
        // runs twice, and if neither is present it never runs.
        bundle.getBundle("error")?.let { data ->
            val exception = ClientException.ClientExceptionBuilder(ErrorCode.SDK_OOB_OPERATION)
                .setErrorDetail(data.getString("message"))
                .build()
            val error = FidoResult(exception)
            runInBackground {
                callback.onPinValidated(error)
            }
        }
    }
}
