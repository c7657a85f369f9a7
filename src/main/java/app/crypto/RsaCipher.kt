/*
 * Every entry point ends in run, which builds a fresh Cipher, initializes it with an IV only when
 * CipherOptions are given, and wraps the bytes or the exception in Result. The string overloads
 * add a text format on top: a random 16-byte IV, one AES block, is drawn per call and stored in
 * front of the ciphertext, and the key is the 32-byte SHA-256 of the secret, so the same secret
 * always yields the same AES-256 key.
 */
package app.crypto

import android.content.Context
import app.result3.Result
import app.util.codec.ByteCodec
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.spec.SecretKeySpec
import java.security.Key
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import ua.CipherOptions

/**
 * Encrypts and decrypts with a JCA transformation ("RSA/ECB/PKCS1Padding", "AES/CBC/PKCS5Padding");
 * failures come back as [Result.Error].
 */
class RsaCipher {

    fun encrypt(data: ByteArray, key: Key, algorithm: String, options: CipherOptions): Result<ByteArray> =
        run(Cipher.ENCRYPT_MODE, data, key, algorithm, options)

    fun decrypt(data: ByteArray, key: Key, algorithm: String): Result<ByteArray> =
        run(Cipher.DECRYPT_MODE, data, key, algorithm, null)

    /**
     * Called with three arguments this overload is chosen, iv stays null and the cipher starts
     * without an IV.
     */
    fun encrypt(data: ByteArray, key: Key, algorithm: String, iv: ByteArray? = null): Result<ByteArray> =
        run(Cipher.ENCRYPT_MODE, data, key, algorithm, iv?.let { CipherOptions(it) })

    fun decrypt(data: ByteArray, key: Key, algorithm: String, iv: ByteArray): Result<ByteArray> =
        run(Cipher.DECRYPT_MODE, data, key, algorithm, CipherOptions(iv))

    /**
     * Encrypts [text] with AES under the SHA-256 of [secret], as "ivBase64|ciphertextBase64".
     */
    @Suppress("UNUSED_PARAMETER")
    fun encrypt(context: Context, text: String, secret: String): Result<String> {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        return when (val r = encrypt(text.toByteArray(Charsets.UTF_8), secretKey(secret), AES, iv)) {
            is Result.Success -> Result.Success(ByteCodec.encodeBase64(iv) + "|" + ByteCodec.encodeBase64(r.value))
            is Result.Error -> Result.Error(r.exception)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun decrypt(context: Context, text: String, secret: String): Result<String> = try {
        // split gives the IV text first and the ciphertext second, in the order encrypt wrote
        // them.
        val parts = text.split("|")
        // Text without "|" has no parts[1]; the index error is caught below and comes back as
        // Result.Error.
        when (val r = decrypt(ByteCodec.decodeBase64(parts[1]), secretKey(secret), AES, ByteCodec.decodeBase64(parts[0]))) {
            is Result.Success -> Result.Success(String(r.value, Charsets.UTF_8))
            is Result.Error -> Result.Error(r.exception)
        }
    } catch (e: Exception) {
        Result.Error(e)
    }

    private fun secretKey(secret: String) =
        SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(secret.toByteArray(Charsets.UTF_8)), "AES")

    private companion object {
        const val AES = "AES/CBC/PKCS5Padding"
    }

    private fun run(mode: Int, data: ByteArray, key: Key, algorithm: String, options: CipherOptions?): Result<ByteArray> =
        try {
            val cipher = Cipher.getInstance(algorithm)
            if (options != null) cipher.init(mode, key, IvParameterSpec(options.iv)) else cipher.init(mode, key)
            Result.Success(cipher.doFinal(data))
        } catch (e: Exception) {
            Result.Error(e)
        }
}
