/*
 * Replies to a FidoSdk key listing with the session's parameter map plus a devices list, each
 * device converted with deviceStateToMap; a null session yields the default command error instead.
 */
package fido.bridge

import app.error4.ClientException
import app.dortevan.deviceStateToMap
import auth.fido.FidoSdk
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoDevice
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoSignatureData
import app.result6.CommandError
import reply.ReplySender

class DeviceListBridge(callback: ReplySender) : BaseCallbackBridge(callback), FidoSdk.ListListener {
    override fun onKeysLoaded(session: FidoSignatureData?, list: List<FidoDevice>?) {
        session?.let {
            sendResult(
                it.buildParams(
                    "devices" to (list?.map { device -> device.deviceStateToMap() } ?: emptyList()),
                ),
            )
        } ?: failWith(CommandError.ErrorDefault)
    }

    override fun onFailure(session: FidoSignatureData?, fidoException: ClientException?) {
        handleFidoError(fidoException)
    }

}
