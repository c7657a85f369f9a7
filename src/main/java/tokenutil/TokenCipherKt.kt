/*
 * Recovers a token's seed bytes by RSA-decrypting its Base64 activation seed with the token's own
 * hex-encoded private key.
 */
package tokenutil

import app.util.codec.ByteCodec
import com.rensatec.ethermobilesdk.token.model.Token
import com.rensatec.ethermobilesdk.token.model.TokenError.TOKEN_IS_NOT_ACTIVE
import app.crypto.RsaCipher
import ether.generator.KeyPairWrapper
import ether.error.TokenError

fun Token.decryptSeed(
    cipher: RsaCipher,
): ByteArray =
    when (val seed = activation?.seed) {
        // A token without an activation seed counts as inactive; parse and decrypt failures become
        // ILLEGAL_STATE TokenErrors through unwrapOrThrow.
        null -> throw TokenError(TOKEN_IS_NOT_ACTIVE)
        else ->
            cipher.decrypt(
                data = ByteCodec.decodeBase64(seed),
                key = KeyPairWrapper.parsePrivateKey("RSA", ByteCodec.decodeHex(rsa.privateKey)).unwrapOrThrow(),
                algorithm = "RSA/ECB/PKCS1Padding",
            ).unwrapOrThrow()
    }
