/*
 * Hashes the UTF-8 bytes of a string with the named MessageDigest algorithm, such as "SHA-256",
 * and reports an unknown algorithm name as a CommandException coded ERROR_HASHING_PASSWORD.
 */
package app.otp

import app.error5.CommandException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class DigestGenerator {

    fun hash(
        text: String,
        algorithm: String,
    ): ByteArray {
        try {
            return MessageDigest.getInstance(algorithm)
                .apply { update(text.toByteArray(Charsets.UTF_8)) }
                .digest()
        } catch (e: NoSuchAlgorithmException) {
            throw CommandException(e, "ERROR_HASHING_PASSWORD", "Error generating hash.")
        }
    }

    companion object {
    }
}
