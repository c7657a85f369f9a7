/*
 * Generates key pairs and loads PKCS#8-encoded private keys through the JCA factories for an
 * algorithm the caller names. Any failure is rethrown as a CommandException with a fixed code and
 * message for each operation.
 */
package app.otp

import app.error5.CommandException
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPrivateKey
import java.security.spec.PKCS8EncodedKeySpec

class RsaKeyGenerator {

    private fun wrapError(
        e: Exception,
        code: String,
        message: String,
    ): CommandException {
        return CommandException(e, code, message)
    }

    fun generateKeyPair(
        algorithm: String,
        keySize: Int,
    ): KeyPair {
        try {
            return KeyPairGenerator
                .getInstance(algorithm)
                .apply { initialize(keySize) }
                .genKeyPair()
        } catch (e: Exception) {
            throw wrapError(e, "ERROR_GENERATING_RSA_KEY_PAIR", "Error generating RSA key pair.")
        }
    }

    fun loadPrivateKey(
        algorithm: String,
        bytes: ByteArray
    ): RSAPrivateKey {
        try {
            // A key that is not RSA fails the cast with ClassCastException, which is wrapped like
            // any other failure.
            return KeyFactory.getInstance(algorithm).generatePrivate(PKCS8EncodedKeySpec(bytes)) as RSAPrivateKey
        } catch (e: Exception) {
            throw wrapError(e, "ERROR_GENERATING_PRIVATE_KEY", "Error loading private key.")
        }
    }

    companion object{
    }
}
