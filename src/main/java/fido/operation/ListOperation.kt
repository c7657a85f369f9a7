/*
 * Fetches the registered authenticators. start sends the mapped request, tagged
 * ListRegisteredAuthenticators, through the action. handleResponse parses the reply into
 * FidoDevice objects for the KeysCallback. Failures go to a separate onError method as a bare
 * ClientException rather than inside a FidoResult.
 */
package fido.operation

import android.os.Bundle
import com.google.gson.Gson
import app.error3.ErrorCode
import app.error4.ClientException
import app.fido.FidoPayloadMapper
import auth.fido.FidoOperations
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoDevice
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoRequest
import fido.payload.FidoNetworkRequestPayload
import fido.payload.FidoRequestType

internal class ListOperation(fidoPayload: FidoRequest, callback: FidoOperations.KeysCallback, action : (FidoNetworkRequestPayload) -> Unit) :
    FidoOperation() {

    private var payload: FidoRequest = fidoPayload
    val callback: FidoOperations.KeysCallback = callback
    private val action: (FidoNetworkRequestPayload) -> Unit = action

    override fun start() {
        val payloadRequest = FidoPayloadMapper.map(payload)
        payloadRequest.operation = FidoRequestType.ListRegisteredAuthenticators.getOperationName()
        this.action.invoke(payloadRequest)
    }

    override fun handleResponse(bundle: Bundle) {
        // Devices and errors are read from separate sub-bundles: a reply carrying both triggers
        // onKeysLoaded and onError, and one carrying neither triggers nothing.
        bundle.getBundle("devices")?.let {
            // The server's device list (JSON) comes under "message"; without it the list is empty.
            val identities: ArrayList<FidoDevice> = it.getString("message")
                ?.let { json -> Gson().fromJson(json, Array<FidoDevice>::class.java).toCollection(ArrayList()) } ?: arrayListOf()
            // The callback runs on a Dispatchers.Default thread, not on the thread that called
            // handleResponse.
            runInBackground {
                callback.onKeysLoaded(identities)
            }
        }

        bundle.getBundle("error")?.let { data ->
            val exception = ClientException.ClientExceptionBuilder(ErrorCode.SDK_LIST_OPERATION)
                .setErrorDetail(data.getString("message"))
                .build()
            runInBackground {
                callback.onError(exception)
            }
        }
    }
}
