/*
 * Generates a challenge-response OTP for an active stored token. It loads the token, rejects it if
 * inactive, decrypts its seed, and passes the challenge, seed, time step, drift, suite string and
 * current time to OcraWrapper. Any failure after the activity check is rethrown as an internal
 * error that carries the suite's parameters.
 */
package com.rensatec.ethermobilesdk.token.trait.impl

import app.error2.Trait
import com.rensatec.ethermobilesdk.token.model.GetChallengeRequest
import com.rensatec.ethermobilesdk.token.model.OTP
import com.rensatec.ethermobilesdk.token.model.OcraSuite
import com.rensatec.ethermobilesdk.token.model.TokenError as TokenErrorCode
import ether.error.TokenError
import ether.error.TokenInternalError
import ether.generator.OcraWrapper
import token.storage2.TokenStorage
import tokenutil.decryptSeed
import tokenutil.unwrapOrThrow
import java.util.Calendar

/**
 *  Trait that produces a new OTP from a challenge input.
 */
internal class GetChallengeTrait(private val tokenStorage: TokenStorage) :
  Trait<GetChallengeRequest, OTP>() {

  override suspend fun perform(input: GetChallengeRequest): OTP {
    val token = tokenStorage.getToken(input.tokenId)

    // This check sits outside the try, so callers get TOKEN_IS_NOT_ACTIVE instead of the generic
    // UNKNOWN internal error.
    if(!token.isActive) throw TokenError(TokenErrorCode.TOKEN_IS_NOT_ACTIVE)

    try {
      val decryptedSecret = token.decryptSeed(store)
      return token.ocraSuite!!
        .run {
          val timeStep = timeStep.seconds
          val timeDrift = input.timeDrift
          val ts = (Calendar.getInstance().timeInMillis)

          // The second argument is the expiry: the end of the current timeStep window plus
          // timeDrift further windows. With timeStep 30, timeDrift 0 and ts 1,000,010,000, ts %
          // 30000 is 20000, so the expiry is ts + 10000.
          OTP(OcraWrapper.generateOcra(input.challengeName, decryptedSecret, timeStep, timeDrift, token.ocraSuite.toString(), ts).unwrapOrThrow(),
            ts + (((timeDrift + 1) * timeStep * 1000) - (ts % (timeStep * 1000))),
            timeStep
          )
        }
    } catch (cause: Throwable) {
      // This also catches a failed unwrapOrThrow and the NullPointerException from a null
      // ocraSuite; in that case the map is empty.
      throw TokenInternalError(TokenErrorCode.UNKNOWN, cause, ocraSuiteParams(token.ocraSuite))

    }
  }

  /**
   * Turns the suite's fields into strings for error diagnostics; a null suite yields an empty map.
   */
  private fun ocraSuiteParams(ocraSuite: OcraSuite?): Map<String, String> = mutableMapOf<String, String>()
    .apply {
      ocraSuite?.let { nnOcraSuite ->
        put("ocra_version", nnOcraSuite.version)
        put("ocra_function_name", nnOcraSuite.function.name)
        put("ocra_function_value", nnOcraSuite.function.value)
        put("ocra_otp_length", "${nnOcraSuite.otpLength}")
        put("ocra_time_step", "${nnOcraSuite.timeStep}")
        put("ocra_challenge_type", nnOcraSuite.challengeType.name)
        put("ocra_challenge_length", "${nnOcraSuite.challengeLength}")
        put("ocra_has_counter", "${nnOcraSuite.hasCounter}")
      }
    }

  companion object

}
