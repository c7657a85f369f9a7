/*
 * Wraps the salt and password-key creation of SecretGenerator so that any Exception comes back as
 * Result.Error rather than being thrown.
 */
package ether.generator

import app.crypto.SecretKeyBundle
import app.crypto.SecretKeyGeneratorAttributes
import app.otp.*
import app.result3.Result

internal object SecretWrapper {
  /**
   * Returns the generateSalt output for keySize. Seed is optional and is passed on unchanged,
   * including when it is null.
   */
  fun encrypt(keySize: Int, seed: ByteArray? = null): Result<ByteArray> {
    return try {
      val secretKey = SecretGenerator().generateSalt(keySize, seed)
      Result.Success(secretKey)
    } catch (e: Exception) {
      Result.Error(e)
    }
  }

  /**
   * The password and attributes go straight to generatePassword, and the resulting SecretKeyBundle
   * is wrapped.
   */
  fun generatePasswordKey(password: String, attributes: SecretKeyGeneratorAttributes): Result<SecretKeyBundle> {
    return try {
      val key = SecretGenerator().generatePassword(password, attributes)
      Result.Success(key)
    } catch (e: Exception) {
      Result.Error(e)
    }
  }
}
