/*
 * Turns a FidoRequest into a FidoNetworkRequestPayload stamped as a
 * delete-all-authenticators-from-device request, attaches device identifiers, and passes it to the
 * injected action. handleResponse later reads the reply Bundle: its "result" and "error"
 * sub-bundles each become a FidoResult handed to the AuthCallback through runInBackground.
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

// region deleteAllAuthenticatorsFromDeviceOperation ---------------------------------------------------------
class DeleteAllAuthenticatorsFromDeviceOperation(
    private var deviceId: String,
    private var fidoPayload: FidoRequest,
    val callback: FidoOperations.AuthCallback,
    private val action: (FidoNetworkRequestPayload) -> Unit ) : FidoOperation() {
    override fun start() {
        // Setting operation after mapping overwrites any value FidoPayloadMapper put there.
        FidoPayloadMapper.map(fidoPayload)
            .also { it.operation = FidoRequestType.DeleteAllAuthenticatorsFromDevice.value }
            .apply {
                // This is apply, not ?.apply, so the block runs even when attributes or its
                // deviceId is null. In that case this is null and AdditionalData gets null as its
                // second argument. additional resolves to the outer payload's property.
                fidoPayload.attributes?.deviceId.apply {
                    this@DeleteAllAuthenticatorsFromDeviceOperation.deviceId.also {
                        additional = AdditionalData(it,this)
                    }
                }
            }
            .also { action(it) }
    }

    /**
     * Both branches are checked independently, so a Bundle holding both sub-bundles yields two
     * callbacks and one holding neither yields none.
     */
    override fun handleResponse(bundle: Bundle) {
        bundle.getBundle("result")?.also { data ->
            FidoResult(fidoPayload.clone().also { it.name = data.getString("message") })
                .also {
                    runInBackground { callback.onSuccess(it) }
                }
        }

        bundle.getBundle("error")?.also { data ->
            ClientException
                .ClientExceptionBuilder(ErrorCode.SDK_DELETE_ALL_OPERATION)
                .setErrorDetail(data.getString("message"))
                .build()
                .let { FidoResult(it) }
                .also {
                    runInBackground { callback.onSuccess(it) }
                }
        }
    }

}
