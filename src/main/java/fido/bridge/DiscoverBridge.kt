/*
 * Converts FidoSdk discovery data into a capabilities JSON array with one map per available
 * authenticator, carrying five of its fields; on any error it replies with a fixed discovery error
 * instead of the exception.
 */
package fido.bridge

import app.error4.ClientException
import app.fido2.FidoError
import auth.fido.FidoSdk
import com.rensatec.sl.ar.android.secsdk.fido.model.DiscoverData
import org.json.JSONArray
import reply.ReplySender

class DiscoverBridge(callback: ReplySender) :
    BaseCallbackBridge(callback),
    FidoSdk.DiscoverListener {
    private fun DiscoverData.toDiscoverJson() =
        JSONArray(
            availableAuthenticators.map { it.toAuthenticatorMap() },
        )

    private fun DiscoverData.DiscoverAuthenticator.toAuthenticatorMap(): Map<String, Any?> =
        mapOf<String, Any?>(
            "aaid" to aaid,
            "description" to description,
            "keyProtection" to keyProtection,
            "userVerification" to userVerification,
            "name" to name,
        )

    /**
     * For example, two available authenticators produce capabilities with two objects, each
     * holding aaid, description, keyProtection, userVerification and name.
     */
    override fun onDiscovered(discoverData: DiscoverData) {
        sendResult(mapOf("capabilities" to discoverData.toDiscoverJson()))
    }

    override fun onError(error: ClientException) {
        failWith(FidoError.ErrorDiscoverCapabilities)
    }
}
