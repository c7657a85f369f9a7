/*
 * Produces hex-encoded digests for identifiers. generateUid hashes a random UUID plus the current
 * time with SHA-512. deviceFingerprint hashes model and manufacturer with SHA-256. If that fails,
 * it reports the error and returns the unhashed text.
 */
package app.util2

import android.os.Build
import app.util.codec.ByteCodec
import app.result3.getOrThrow
import ether.generator.DigestWrapper
import java.util.UUID

object DeviceUid {


    fun generateUid(): String {
        return hash(text = (UUID.randomUUID().toString() + System.currentTimeMillis()))
    }


    fun deviceFingerprint(): String {
        return try {
            hash(algorithm = "SHA-256", text = (Build.MODEL + Build.MANUFACTURER))
        } catch (ex: Exception) {
            ErrorReporter.reportError("generateUIDKey", ex)
            Build.MODEL + Build.MANUFACTURER
        }
    }

    fun hash(algorithm: String = "SHA-512", text: String) =
        ByteCodec.encodeHex(DigestWrapper.hash(text, algorithm).getOrThrow())


}
