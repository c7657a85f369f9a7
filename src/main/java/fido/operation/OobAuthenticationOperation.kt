/*
 * Starts an out-of-band authentication. start tags the mapped request as InitOobAuthentication and
 * hands it to the action, and handleResponse reports the reply to the SettingsCallback. Success
 * and failure both arrive through onAuthenticated, as a FidoResult holding either the request
 * clone or a ClientException.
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

internal class OobAuthenticationOperation(fidoPayload: FidoRequest, callback: FidoOperations.SettingsCallback, action: (FidoNetworkRequestPayload) -> Unit) :
    FidoOperation() {

    private var payload: FidoRequest = fidoPayload
    val callback: FidoOperations.SettingsCallback = callback
    private val action: (FidoNetworkRequestPayload) -> Unit = action

    override fun start() {
        val payloadRequest = FidoPayloadMapper.map(payload)
        payloadRequest.operation = FidoRequestType.InitOobAuthentication.getOperationName()
        this.action.invoke(payloadRequest)
    }

    override fun handleResponse(bundle: Bundle) {
        bundle.getBundle("result")?.let { data ->
            val result = payload.clone()
            result.withName(data.getString("message"))
            // A reply without "lifetime" yields 0 from getLong and therefore a timeout of 0.
            result.withTimeout(data.getLong("lifetime"))
            runInBackground {
                callback.onAuthenticated(FidoResult(result))
            }
        }

        // This branch is checked separately from "result", so a reply with both sub-bundles calls
        // onAuthenticated twice. The two calls come in no fixed order, since each is launched on
        // its own coroutine.
        bundle.getBundle("error")?.let { data ->
            val exception = ClientException.ClientExceptionBuilder(ErrorCode.SDK_AUTHENTICATE_OPERATION)
                .setErrorDetail(data.getString("message"))
                .build()
            val error = FidoResult(exception)
            runInBackground {
                callback.onAuthenticated(error)
            }
        }
    }
}
