/*
 * Hashes text with the named algorithm through DigestGenerator, and returns any thrown Exception
 * as Result.Error instead of throwing it.
 */
package ether.generator

import app.otp.*
import app.result3.Result

internal object DigestWrapper {
  fun hash(text: String, algorithm: String): Result<ByteArray> {
    return try {
      val hmac = DigestGenerator().hash(text, algorithm)
      Result.Success(hmac)
    } catch (e: Exception) {
      Result.Error(e)
    }
  }
}
