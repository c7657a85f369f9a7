package tokenutil

import codec.decodeBase64
import codec.decodeHex
import com.rensatec.ethermobilesdk.token.model.Token
import com.rensatec.ethermobilesdk.token.model.TokenErrorType.TOKEN_IS_NOT_ACTIVE
import crypto.RsaCipher
import ether.generator.KeyPairWrapper
import tokenerror.TokenError

/**
 * A token with no activation seed throws TOKEN_IS_NOT_ACTIVE before any key is parsed. The seed is
 * Base64 and the private key is hex. Failures become ILLEGAL_STATE through unwrapOrThrow.
 */
fun Token.decryptSeed(
    cipher: RsaCipher,
): ByteArray =
    when (val seed = activation?.seed) {
        null -> throw TokenError(TOKEN_IS_NOT_ACTIVE)
        else ->
            cipher.decrypt(
                data = seed.decodeBase64(),
                key = KeyPairWrapper.parsePrivateKey("RSA", rsa.privateKey.decodeHex()).unwrapOrThrow(),
                algorithm = "RSA/ECB/PKCS1Padding",
            ).unwrapOrThrow()
    }
