/*
 * Derives a password-based secret key. generatePassword takes the salt from the attributes or
 * generates one. It passes password, salt, iteration count and key length through a PBEKeySpec to
 * the named SecretKeyFactory. The derived bytes are rewrapped as a SecretKeySpec labelled with
 * keySpecAlgorithm. The returned bundle carries the salt, so the same key can be derived again.
 * Other failures become CommandExceptions coded ERROR_GENERATING_PASSWORD, while CommandExceptions
 * raised inside pass through unchanged.
 */
package app.otp

import app.crypto.SecretKeyBundle
import app.crypto.SecretKeyGeneratorAttributes
import app.error5.CommandException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class SecretGenerator {

    private fun createPbeKeySpec(
        password: CharArray,
        salt: ByteArray,
        iterations: Int,
        keyLength: Int,
    ): PBEKeySpec {
        return PBEKeySpec(password, salt, iterations, keyLength)
    }

    private fun deriveSecret(
        spec: PBEKeySpec,
        algorithm: String,
    ): SecretKey {
        return SecretKeyFactory.getInstance(algorithm).generateSecret(spec)
    }

    private fun createKeySpec(
        secretBytes: ByteArray,
        algorithm: String,
    ): SecretKeySpec {
        return SecretKeySpec(secretBytes, algorithm)
    }

    private fun derivePassword(
        password: String,
        salt: ByteArray,
        attributes: SecretKeyGeneratorAttributes,
    ): SecretKey {
        val spec = createPbeKeySpec(
            password.toCharArray(),
            salt,
            attributes.iterations,
            attributes.keyLength
        )
        val secret = deriveSecret(spec, attributes.keyFactoryAlgorithm)
        // Only the raw derived bytes are kept, so the key is labelled with keySpecAlgorithm
        // instead of the factory algorithm.
        return createKeySpec(
            secret.encoded,
            attributes.keySpecAlgorithm
        )
    }

    private fun wrapPasswordError(
        e: Exception,
        customText: String? = null,
    ): CommandException {
        val isAlgorithmException =
            e is NoSuchAlgorithmException || e is InvalidKeySpecException || e is IllegalArgumentException
        // Precedence: customText, then the exception's message, then a fallback chosen by
        // exception type.
        val message: String = customText ?: e.message ?: if (isAlgorithmException) "Error generating password." else "Unknown error."
        return CommandException(e, "ERROR_GENERATING_PASSWORD", message)
    }

    fun generateSalt(saltLength: Int, seed: ByteArray?): ByteArray {
        try {
            val random = if (seed == null) SecureRandom() else SecureRandom(seed)
            // A length of zero yields an empty salt, and a negative length throws, which the catch
            // wraps.
            val salt = ByteArray(saltLength)
            random.nextBytes(salt)
            return salt
        } catch (e: Exception) {
            // The text "ERROR_GENERATING_SALT" becomes the message, while the code stays
            // ERROR_GENERATING_PASSWORD.
            throw wrapPasswordError(e, "ERROR_GENERATING_SALT")
        }
    }

    fun generatePassword(
        password: String,
        attributes: SecretKeyGeneratorAttributes,
    ): SecretKeyBundle {
        // An empty password is rejected before any salt is generated.
        if (password.isEmpty()) {
            throw CommandException(
                InvalidKeyException(),
                "ERROR_GENERATING_PASSWORD",
                String.format("Parameter '%s' is mandatory", "password")
            )
        }
        try {
            // version serves as the salt length below, so without a supplied salt it must be
            // positive.
            if (attributes.salt == null && attributes.version <= 0) {
                throw CommandException(
                    Exception(),
                    "ERROR_GENERATING_PASSWORD",
                    "Salt algorithm is mandatory and salt length must be longer than zero"
                )
            }
            val salt = attributes.salt ?: generateSalt(attributes.version, attributes.seed)
            // When seed is set it only seeds salt generation; the bundle returns the same salt
            // used for derivation.
            val secret = derivePassword(password, salt, attributes)
            return SecretKeyBundle(secret, salt)
        } catch (e: Exception) {
            // Rethrown as is so the specific message above is not replaced by the generic
            // wrapping.
            if (e is CommandException)
                throw e
            throw wrapPasswordError(e)
        }
    }

    companion object {
    }
}
