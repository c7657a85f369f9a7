package app.fido

import com.rensatec.sl.ar.android.secsdk.fido.model.FidoRequest
import fido.payload.AppAttributes
import fido.payload.FidoNetworkRequestPayload
import fido.payload.FidoPayload
import fido.payload.Session
import fido.payload.Transaction

class FidoPayloadMapper {
    companion object {
        /**
         * Missing options, callback or description leave the matching section null rather than
         * failing.
         */
        fun toFidoRequest(fidoPayload: FidoRequest): FidoNetworkRequestPayload {
            val appAttributes:AppAttributes? = fidoPayload.options?.let {
                AppAttributes(it.a(),it.c(),it.b())
            }
            val session:Session? = fidoPayload.callback?.let {
                Session(it.b(),it.c(),it.a())
            }
            val transaction:Transaction? = fidoPayload.description?.let{
                Transaction(it.b(),it.a())
            }
            // Argument order must match the FidoPayload constructor; timestamp precedes id.
            val payload = FidoPayload(fidoPayload.name,appAttributes,session,transaction,fidoPayload.timestamp,fidoPayload.id)
            return FidoNetworkRequestPayload(payload = payload)
        }
    }
}
