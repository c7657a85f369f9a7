/*
 * Sends a finish out-of-band authentication request through the injected action and reports the
 * reply to a SettingsCallback. start() maps the request and stamps the FinishOobAuthentication
 * operation code. handleResponse turns a "result" sub-bundle into a FidoResult around the renamed
 * request clone, and an "error" sub-bundle into one around a ClientException.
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

class FinishOobAuthenticationOperation(
    private var fidoPayload: FidoRequest,
    val callback: FidoOperations.SettingsCallback,
    private val action: (FidoNetworkRequestPayload) -> Unit ) : FidoOperation() {
    override fun start() {
        FidoPayloadMapper
            .map(fidoPayload)
            .also { it.operation = FidoRequestType.FinishOobAuthentication.value }
            .also { action(it) }
    }

    override fun handleResponse(bundle: Bundle) {
        bundle.getBundle("result")?.also { data ->
            fidoPayload.clone().also { it.name = data.getString("message") }
                .also { runInBackground { callback.onCancelled(FidoResult(it)) } }

        }

        // SDK_AUTHENTICATE_OPERATION is also used by FinishAuthenticationOperation, so the error
        // code alone does not tell the two apart. Only the message detail differs.
        bundle.getBundle("error")?.also { data ->
            ClientException
                .ClientExceptionBuilder(ErrorCode.SDK_AUTHENTICATE_OPERATION)
                .setErrorDetail(data.getString("message"))
                .build()
                .let { FidoResult(it) }
                .also { runInBackground { callback.onCancelled(it) } }
        }
    }
}
