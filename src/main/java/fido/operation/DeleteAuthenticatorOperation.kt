/*
 * Requests deletion of one authenticator, identified by authenticatorHandler and deviceId, and
 * reports the reply. start() maps the FidoRequest, stamps the delete-one operation code, attaches
 * both identifiers as AdditionalData and passes the payload to the action. handleResponse wraps
 * either reply branch in a FidoResult and passes it to the callback together with
 * authenticatorHandler.
 */
package fido.operation

import android.os.Bundle
import app.error3.ErrorCode
import app.error4.ClientException
import app.fido.FidoPayloadMapper
import auth.fido.FidoOperations
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoRequest
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoResult
import fido.payload.AdditionalData
import fido.payload.FidoNetworkRequestPayload
import fido.payload.FidoRequestType

// region deleteAuthenticatorOperation ---------------------------------------------------------
class DeleteAuthenticatorOperation(
    val authenticatorHandler: String,
    private var deviceId: String,
    private var fidoPayload: FidoRequest,
    val callback: FidoOperations.AuthCallback,
    private val action: (FidoNetworkRequestPayload) -> Unit ) : FidoOperation() {
    override fun start() {
        FidoPayloadMapper
            .map(fidoPayload)
            .also { it.operation = FidoRequestType.DeleteAuthenticator.value }
            .apply {
                // The argument order is authenticatorHandler first, then the constructor deviceId.
                // The delete-all-from-device operation uses the reverse order.
                authenticatorHandler.also {
                    additional = AdditionalData(it, deviceId)
                }
            }.also { action(it) }
    }

    override fun handleResponse(bundle: Bundle) {
        bundle.getBundle("result")?.also { data ->
            FidoResult(fidoPayload.clone().also { it.name = data.getString("message") })
                .also {
                    runInBackground { callback.onFailure(authenticatorHandler, it) }
                }
        }

        // The error code is SDK_DELETE_ONE_OPERATION. authenticatorHandler is still passed along,
        // so each callback is tied to the authenticator this operation targeted.
        bundle.getBundle("error")?.also { data ->
            ClientException
                .ClientExceptionBuilder(ErrorCode.SDK_DELETE_ONE_OPERATION)
                .setErrorDetail(data.getString("message"))
                .build()
                .let { FidoResult(it) }.also {
                    runInBackground { callback.onFailure(authenticatorHandler, it) }
                }
        }
    }
}
