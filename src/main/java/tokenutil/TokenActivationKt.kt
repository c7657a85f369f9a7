/*
 * Helpers that read TokenActivation data, where parts are joined by "#" and the last part is the
 * one kept.
 */
package tokenutil

import app.util.codec.ByteCodec
import com.rensatec.ethermobilesdk.token.model.TokenActivation
import app.crypto.RsaCipher
import ether.generator.KeyPairWrapper
import app.result3.getOrThrow

/**
 * Hex data is uppercased, decoded and RSA-decrypted with the given private key; the last "#" part
 * of the decrypted text is returned.
 */
fun TokenActivation.encryptActivation(privateKey: ByteArray): String =
    RsaCipher().decrypt(
        data = ByteCodec.decodeHex(data.uppercase()),
        key = KeyPairWrapper.parsePrivateKey("RSA", privateKey).getOrThrow(),
        algorithm = "RSA/ECB/PKCS1Padding",
    ).getOrThrow().let(ByteCodec::bytesToString).lastSegment()

fun TokenActivation.getActivationPart(): String =
    data.lastSegment()

fun TokenActivation.containsSeparator(): Boolean = data.contains("#")
