package engine

import android.content.Context
import app.result3.Result
import app.util.codec.ByteCodec
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts text under a key derived from a caller's tag (the fallback cipher passes its signature
 * key): AES/CBC with the SHA-256 of the tag, output "iv|data" in Base64; failures come back as
 * [Result.Error].
 */
class RsaCipher {

    fun encrypt(context: Context, data: String, tag: String): Result<String> = runCatching {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val bytes = cipher(Cipher.ENCRYPT_MODE, tag, iv).doFinal(data.toByteArray(Charsets.UTF_8))
        "${ByteCodec.encodeBase64(iv)}|${ByteCodec.encodeBase64(bytes)}"
    }.toResult()

    fun decrypt(context: Context, data: String, tag: String): Result<String> = runCatching {
        val parts = data.split("|")
        val iv = ByteCodec.decodeBase64(parts[0])
        String(cipher(Cipher.DECRYPT_MODE, tag, iv).doFinal(ByteCodec.decodeBase64(parts[1])), Charsets.UTF_8)
    }.toResult()

    private fun cipher(mode: Int, tag: String, iv: ByteArray): Cipher {
        val key = MessageDigest.getInstance("SHA-256").digest(tag.toByteArray(Charsets.UTF_8))
        return Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        }
    }

    private fun <T> kotlin.Result<T>.toResult(): Result<T> =
        fold({ Result.Success(it) }, { Result.Error(it) })
}
