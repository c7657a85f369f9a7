/*
 * Generates a time-based OTP for an active stored token from its decrypted seed, the suite's OTP
 * length and time step, the requested drift and the current time, using OtpWrapper. Unlike the
 * challenge trait, it does not wrap generation failures, so they propagate as thrown.
 */
package com.rensatec.ethermobilesdk.token.trait.impl

import app.error2.Trait
import com.rensatec.ethermobilesdk.token.model.GetOtpRequest
import com.rensatec.ethermobilesdk.token.model.OTP
import com.rensatec.ethermobilesdk.token.model.TokenError as TokenErrorCode
import ether.error.TokenError
import ether.generator.OtpWrapper
import token.storage2.TokenStorage
import tokenutil.decryptSeed
import tokenutil.unwrapOrThrow
import java.util.Calendar

/**
 *  Trait that produces a new OTP.
 */
internal class GetOtpTrait(private val tokenStorage: TokenStorage) :
  Trait<GetOtpRequest, OTP>() {

  override suspend fun perform(input: GetOtpRequest): OTP {
    val token = tokenStorage.getToken(input.tokenId)

    // An inactive token fails before its seed is decrypted.
    if(!token.isActive) throw TokenError(TokenErrorCode.TOKEN_IS_NOT_ACTIVE)

    val decryptedSecret = token.decryptSeed(store)
    return token.ocraSuite!!
      .run {
        val passwordLength = otpLength.value

        val timeStep = timeStep.seconds
        val timeDrift = input.timeDrift
        val ts = (Calendar.getInstance().timeInMillis)
        // The expiry is the end of the current window shifted by timeDrift windows. With timeStep
        // 60, drift 1 and ts % 60000 = 15000, it is ts + 105000.
        OTP(OtpWrapper.generateOtp(decryptedSecret, passwordLength, timeStep, timeDrift, ts).unwrapOrThrow(),
          ts + (((timeDrift + 1) * timeStep * 1000) - (ts % (timeStep * 1000))),
          timeStep
        )
      }
  }

}
