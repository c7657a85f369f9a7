/*
 * Converts a whole token between model and storage form by handing the RSA part, the activation
 * and the OCRA suite to their own mappers.
 */
package token.mapper

import com.rensatec.ethermobilesdk.token.model.Token
import com.rensatec.ethermobilesdk.token.storage.data.StorageToken

class TokenMapper {

    private val tokenRsaMapper = TokenRsaMapper()
    private val activationMapper = TokenActivationMapper()
    private val ocraSuiteMapper = OcraSuiteMapper()

    /**
     * RSA data is always mapped, while activation and OCRA suite are optional: a null on either
     * side stays null.
     */
    fun toStorage(model: Token): StorageToken = StorageToken(
        id = model.id,
        rsa = tokenRsaMapper.toStorage(model.rsa),
        activation = model.activation?.let(activationMapper::toStorage),
        ocraSuite = model.ocraSuite?.let(ocraSuiteMapper::toStorage),
    )

    fun toModel(data: StorageToken): Token = Token(
        id = data.id,
        rsa = tokenRsaMapper.toModel(data.rsa),
        activation = data.activation?.let(activationMapper::toModel),
        ocraSuite = data.ocraSuite?.let(ocraSuiteMapper::toModel),
    )
}
