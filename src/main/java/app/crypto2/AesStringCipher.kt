/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS5 padding, and passes the
 * ciphertext around as Base64 text. Both directions share one lazily built key and one fixed IV.
 * Text encrypted here therefore decrypts only while the derived key stays the same.
 */
package app.crypto2

import android.content.Context
import app.crypto.RsaCipher
import app.result.getOrNull
import app.result3.getOrThrow
import app.sharedstorage.logVerbose
import app.sharedstorage.throwError
import app.tls.sha256
import app.util.codec.ByteCodec
import javax.crypto.spec.SecretKeySpec

class AesStringCipher(context: Context) {
    private val cipher = RsaCipher()

    private val iv: ByteArray by lazy {
        ByteCodec.decodeHex("064A3B97FE123A5FD224CDEE3B1EE038")
    }

    /**
     * The key bytes are the SHA-256 hash of the system package's first install time. If hashing
     * fails, this throws instead of producing a key.
     */
    private val key: SecretKeySpec by lazy {
        SecretKeySpec(
            sha256(
                context.packageManager.getPackageInfo("android", 0).firstInstallTime
            ).getOrNull() ?: throwError("Error generating hash"),
            "AES"
        )
    }

    fun decrypt(value: String): String {
        logVerbose("Decrypting value...")

        return try {
            // Newlines are stripped first so that Base64 wrapped across several lines still
            // decodes.
            ByteCodec.decodeBase64(value.replace("\n", "")).let {
                cipher.decrypt(it, key, "AES/CBC/PKCS5Padding", iv).getOrThrow()
            }.let { String(it, Charsets.UTF_8) }
        } catch (e: Exception) {
            // Any decode or cipher failure is rethrown through throwError with the original
            // exception as its cause.
            throwError("An error has been thrown while trying to decrypt a value", e)
        }
    }

    fun encrypt(value: String): String {
        logVerbose("Encrypting value...")

        return try {
            value.toByteArray(Charsets.UTF_8).let {
                cipher.encrypt(it, key, "AES/CBC/PKCS5Padding", iv).getOrThrow()
            }.let { ByteCodec.encodeBase64(it) }
        } catch (e: Exception) {
            throwError("An error has been thrown while trying to encrypt a value", e)
        }
    }
}
