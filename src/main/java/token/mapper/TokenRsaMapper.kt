/*
 * Copies a token's RSA key material and device details between the SDK model and its storage
 * class, one field at a time in each direction.
 */
package token.mapper

import com.rensatec.ethermobilesdk.token.model.TokenRSA
import com.rensatec.ethermobilesdk.token.storage.data.StorageTokenRSA

class TokenRsaMapper {

    fun toStorage(model: TokenRSA): StorageTokenRSA = StorageTokenRSA(
        privateKey = model.privateKey,
        authCode = model.authCode,
        deviceId = model.deviceId,
        protocolVersion = model.protocolVersion
    )

    fun toModel(data: StorageTokenRSA): TokenRSA = TokenRSA(
        privateKey = data.privateKey,
        authCode = data.authCode,
        deviceId = data.deviceId,
        protocolVersion = data.protocolVersion
    )
}
