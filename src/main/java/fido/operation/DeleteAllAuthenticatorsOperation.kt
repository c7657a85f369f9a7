/*
 * Maps a FidoRequest into a payload stamped as a delete-all-authenticators request, with no
 * AdditionalData attached, and hands it to the injected action. handleResponse then turns the
 * reply Bundle's result or error sub-bundle into a FidoResult for the AuthCallback, delivered
 * through runInBackground.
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

// region deleteAllAuthenticatorsOperation ---------------------------------------------------------
class DeleteAllAuthenticatorsOperation(
    private var fidoPayload: FidoRequest,
    val callback: FidoOperations.AuthCallback,
    private val action: (FidoNetworkRequestPayload) -> Unit ) : FidoOperation() {

    override fun start() {
        FidoPayloadMapper
            .map(fidoPayload)
            .also {
                // This replaces whatever operation the mapper produced, so the action only ever
                // sees this request type.
                it.operation = FidoRequestType.DeleteAllAuthenticators.value
            }
            .also { action(it) }

    }

    override fun handleResponse(bundle: Bundle) {
        // The result message becomes the name of the object returned by clone(), not of
        // fidoPayload itself. Bundle.getString yields null when "message" is absent.
        bundle.getBundle("result")?.also { data ->
            FidoResult(fidoPayload.clone().also { it.name = data.getString("message") })
                .also { runInBackground { callback.onSuccess(it) } }
        }

        bundle.getBundle("error")?.also { data ->
            ClientException
                .ClientExceptionBuilder(ErrorCode.SDK_DELETE_ALL_OPERATION)
                .setErrorDetail(data.getString("message"))
                .build().let { FidoResult(it) }
                .also { runInBackground { callback.onSuccess(it) } }
        }
    }
}
