/*
 * Copies the activation data, configuration and seed from the response's data object, and takes
 * the token id from the caller.
 */
package app.util3

import com.rensatec.ethermobilesdk.renvevel.model.RenveVelActivationResponse
import com.rensatec.ethermobilesdk.token.model.TokenActivation

/** Turns the activation server's answer into the activation that the token engine stores. */
internal object TokenActivations {
    fun toActivation(response: RenveVelActivationResponse, tokenId: String) = TokenActivation(
        tokenId = tokenId,
        data = response.data.activationData,
        configuration = response.data.configuration,
        seed = response.data.seed,
    )
}
