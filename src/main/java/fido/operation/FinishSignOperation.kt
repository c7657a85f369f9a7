/*
 * Sends a finish-sign request through the injected action and reports the reply to a
 * RegisterCallback. A successful reply renames the request clone, applies the reply's lifetime
 * through withTimeout, and wraps it in a FidoResult.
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

class FinishSignOperation (
    private var fidoPayload: FidoRequest,
    val callback: FidoOperations.RegisterCallback,
    private val action: (FidoNetworkRequestPayload) -> Unit ) : FidoOperation() {
    override fun start() {
        FidoPayloadMapper.map(fidoPayload)
            .also { it.operation = FidoRequestType.FinishSign.value }
            .also { action(it) }
    }

    /**
     * Result and error are checked separately, so one bundle can produce two onError calls (the second step of the sign exchange) or
     * none.
     */
    override fun handleResponse(bundle: Bundle) {
        bundle.getBundle("result")?.also { data ->
            FidoResult(
                fidoPayload
                    .clone()
                    .also { it.name = data.getString("message") }.also {
                        // Bundle.getLong returns 0 when "lifetime" is absent, so such a reply
                        // passes withTimeout(0). A reply with lifetime 300 passes 300. The value
                        // is applied before the clone is wrapped.
                        it.withTimeout(data.getLong("lifetime"))
                    }
            ).also { runInBackground { callback.onError(it) } }
        }

        // Errors here use SDK_INITIALIZATION, not a sign-specific code.
        bundle.getBundle("error")?.also { data ->
            ClientException
                .ClientExceptionBuilder(ErrorCode.SDK_INITIALIZATION)
                .setErrorDetail(data.getString("message"))
                .build()
                .let { FidoResult(it) }
                .also { runInBackground { callback.onError(it) } }
        }
    }
}
