package tokenutil

import codec.bytesToString
import codec.decodeHex
import com.rensatec.ethermobilesdk.token.model.TokenActivation
import crypto.RsaCipher
import ether.generator.KeyPairWrapper
import result.getOrThrow

/**
 * The data is hex and is uppercased before decoding. Only the text after the last "#" of the RSA
 * result is kept. Key parsing and decryption failures throw through getOrThrow.
 */
fun TokenActivation.encryptActivation(privateKey: ByteArray): String =
    RsaCipher().decrypt(
        data = data.uppercase().decodeHex(),
        key = KeyPairWrapper.parsePrivateKey("RSA", privateKey).getOrThrow(),
        algorithm = "RSA/ECB/PKCS1Padding",
    ).getOrThrow().bytesToString().lastSegment()

fun TokenActivation.getActivationPart(): String =
    data.lastSegment()

fun TokenActivation.containsSeparator(): Boolean = data.contains("#")
