/*
 * Recovers a token's seed with RSA and converts OCRA suite descriptions between the storage model,
 * the domain model and the legacy serialized parameters. The legacy form is always built from an
 * OcraSuite, and that suite's string form becomes the legacy suite text.
 */
package token.compat

import app.util.codec.ByteCodec
import app.crypto.RsaCipher
import com.rensatec.ethermobilesdk.token.model.OcraSuite
import com.rensatec.ethermobilesdk.token.storage.data.StorageOcraSuite
import com.rensatec.ethermobilesdk.token.storage.data.StorageToken
import com.rensatec.ethermobilesdk.renvevel.RenveVelError
import com.rensatec.ethermobilesdk.renvevel.model.legacy.SerializedToken
import ether.generator.KeyPairWrapper
import java.security.interfaces.RSAPrivateKey
import renvevel.util.unwrap

internal object OcraSuiteMapper {
    /**
     * Requires an activated token; without an activation it throws TokenIsNotActive before any key
     * is parsed.
     */
    fun decryptSeed(token: StorageToken, cipher: RsaCipher): ByteArray {
        val activation = token.activation ?: throw RenveVelError.TokenIsNotActive()
        // The seed is Base64 text; the private key is stored hex-encoded and passed to the parser
        // as bytes.
        val encodedSeed = ByteCodec.decodeBase64(activation.seed)
        val privateKeyBytes = ByteCodec.decodeHex(token.rsa.privateKey)
        // The parsed key is cast to RSAPrivateKey, so a key of any other type fails with
        // ClassCastException.
        val privateKey = KeyPairWrapper.parsePrivateKey("RSA", privateKeyBytes).unwrap() as RSAPrivateKey
        // Decrypts with PKCS#1 v1.5 padding in ECB mode, so the seed must have been encrypted with
        // the matching public key and padding.
        return cipher.decrypt(encodedSeed, privateKey, "RSA/ECB/PKCS1Padding").unwrap()
    }

    /**
     * Copies each field one to one; toStorageOcraSuite below does the reverse.
     */
    fun toOcraSuite(suite: StorageOcraSuite): OcraSuite =
        OcraSuite(
            version = suite.version,
            function = suite.function,
            otpLength = suite.otpLength,
            timeStep = suite.timeStep,
            challengeType = suite.challengeType,
            challengeLength = suite.challengeLength,
            hasCounter = suite.hasCounter
        )

    /**
     * The TOTP step is written in whole seconds and the digit count as text, so a 30-second step
     * with 6 digits gives "30" and "6". The initial time is always "0".
     */
    fun toLegacySuite(suite: OcraSuite): SerializedToken.OathParams =
        SerializedToken.OathParams().apply {
            ocraSuite = suite.toString()
            totpTimeStep = suite.timeStep.seconds.toString()
            totpCodeDigits = suite.otpLength.value.toString()
            totpInitialTime = "0"
        }

    fun toLegacySuiteFromStorage(suite: StorageOcraSuite): SerializedToken.OathParams =
        toLegacySuite(toOcraSuite(suite))

    fun toStorageOcraSuite(suite: OcraSuite): StorageOcraSuite =
        StorageOcraSuite(
            version = suite.version,
            function = suite.function,
            otpLength = suite.otpLength,
            timeStep = suite.timeStep,
            challengeType = suite.challengeType,
            challengeLength = suite.challengeLength,
            hasCounter = suite.hasCounter
        )
}
