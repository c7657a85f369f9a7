/*
 * Computes an OCRA response for a challenge and seed under the given suite. The caller supplies
 * the time step, the shift and the current time, and any Exception comes back as Result.Error.
 */
package ether.generator

import app.otp.*
import app.result3.Result

internal object OcraWrapper {
  fun generateOcra(
    challenge: String,
    seed: ByteArray,
    timeStep: Int,
    timeShift: Int,
    ocraSuite: String,
    currentTimeInMillis: Long): Result<String> {
    return try {
      val ocra = OcraGenerator().generate(challenge, seed, timeStep, timeShift, ocraSuite, currentTimeInMillis)
      Result.Success(ocra)
    } catch (e: Exception) {
      Result.Error(e)
    }
  }
}
