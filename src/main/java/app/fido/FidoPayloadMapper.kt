/*
 * Converts a FidoRequest into the network payload by copying its fields into the fido.payload
 * types and wrapping the result in a FidoNetworkRequestPayload.
 */
package app.fido

import com.rensatec.sl.ar.android.secsdk.fido.model.FidoRequest
import fido.payload.AppAttributes
import fido.payload.FidoNetworkRequestPayload
import fido.payload.FidoPayload
import fido.payload.Session
import fido.payload.Transaction

class FidoPayloadMapper {
    companion object {
        fun map(fidoPayload: FidoRequest): FidoNetworkRequestPayload {
            // Each nested group (options, callback, description) becomes its own object only when
            // present; a null group passes null to FidoPayload instead of throwing.
            val appAttributes:AppAttributes? = fidoPayload.options?.let {
                AppAttributes(it.appId,it.deviceId,it.externalDeviceId)
            }
            val session:Session? = fidoPayload.callback?.let {
                Session(it.policy,it.userId,it.tenant)
            }
            val transaction:Transaction? = fidoPayload.description?.let{
                Transaction(it.id,it.text)
            }
            val payload = FidoPayload(fidoPayload.name,appAttributes,session,transaction,fidoPayload.timestamp,fidoPayload.id)
            return FidoNetworkRequestPayload(fidoPayload = payload)
        }
    }
}
