/*
 * Creates RSA key pairs and loads RSA private keys from raw bytes through RsaKeyGenerator. Any
 * Exception is caught and returned as Result.Error, so callers branch on the result rather than
 * catching.
 */
package ether.generator

import app.otp.*
import app.result3.Result
import java.security.KeyPair
import java.security.interfaces.RSAPrivateKey

internal object KeyPairWrapper {
  fun generateKeyPair(algorithm: String, modulus: Int): Result<KeyPair> {
    return try {
      val keyPair = RsaKeyGenerator().generateKeyPair(algorithm, modulus)
      Result.Success(keyPair)
    } catch (e: Exception) {
      Result.Error(e)
    }
  }

  /**
   * Each call builds its own RsaKeyGenerator, so parsing needs no earlier call to generateKeyPair.
   */
  fun parsePrivateKey(algorithm: String, bytes: ByteArray): Result<RSAPrivateKey> {
    return try {
      val rsaPrivateKey = RsaKeyGenerator().loadPrivateKey(algorithm, bytes)
      Result.Success(rsaPrivateKey)
    } catch (e: Exception) {
      Result.Error(e)
    }
  }
}
