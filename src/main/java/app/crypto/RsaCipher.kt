package app.crypto

import app.result3.Result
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

    private fun run(mode: Int, data: ByteArray, key: Key, algorithm: String, options: CipherOptions?): Result<ByteArray> =
        try {
            val cipher = Cipher.getInstance(algorithm)
            if (options != null) cipher.init(mode, key, IvParameterSpec(options.iv)) else cipher.init(mode, key)
            Result.Success(cipher.doFinal(data))
        } catch (e: Exception) {
            Result.Error(e)
        }
}
