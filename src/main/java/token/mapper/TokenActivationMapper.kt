/*
 * Copies token activation data field by field between the SDK model and its storage class, with
 * each value passed over unchanged in both directions.
 */
package token.mapper

import com.rensatec.ethermobilesdk.token.model.TokenActivation
import com.rensatec.ethermobilesdk.token.storage.data.StorageTokenActivation

class TokenActivationMapper {

    fun toStorage(model: TokenActivation): StorageTokenActivation = StorageTokenActivation(
        tokenId = model.tokenId,
        data = model.data,
        configuration = model.configuration,
        seed = model.seed,
        timestamp = model.timestamp,
    )

    /**
     * The inverse of toStorage.
     */
    fun toModel(data: StorageTokenActivation): TokenActivation = TokenActivation(
        tokenId = data.tokenId,
        data = data.data,
        configuration = data.configuration,
        seed = data.seed,
        timestamp = data.timestamp,
    )
}
