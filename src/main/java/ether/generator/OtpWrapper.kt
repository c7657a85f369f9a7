/*
 * Generates a time-based OTP of the given digit count from a seed, using the clock value the
 * caller passes in. Failures are returned as Result.Error.
 */
package ether.generator

import app.otp.*
import app.result3.Result

internal object OtpWrapper {
  fun generateOtp(
    seed: ByteArray,
    digits: Int,
    timeStep: Int,
    timeShift: Int,
    currentTimeInMillis: Long
  ): Result<String> {
    return try {
      val otp = OtpGenerator().generateTotp(seed, digits, timeStep, timeShift, currentTimeInMillis)
      Result.Success(otp)
    } catch (e: Exception) {
      Result.Error(e)
    }
  }
}
