package com.rensatec.ethermobilesdk.token.storage.data

import androidx.annotation.Keep
import com.rensatec.ethermobilesdk.token.ocra.OtpChallengeType
import com.rensatec.ethermobilesdk.token.ocra.OtpFunction
import com.rensatec.ethermobilesdk.token.ocra.OtpLength
import com.rensatec.ethermobilesdk.token.ocra.OtpTimeStep
import com.google.gson.annotations.SerializedName

/**
 * A class representing an OCRA suite to store locally on the device
 *
 * @param version the version
 * @param function the function
 * @param otpLength the length of the generated OTP
 * @param timeStep the time step of the OTP
 * @param challengeType type of challenge the suite will use
 * @param challengeLength the length of the challenge sent to the OTP Calculator
 * @param hasCounter if the OTP input uses a counter
 *
 */
@Keep
data class StorageOcraSuite(
        @SerializedName("version")           val version: String,
        @SerializedName("function")          val function: OtpFunction,
        @SerializedName("otpLength")         val otpLength: OtpLength,
        @SerializedName("timeStep")          val timeStep: OtpTimeStep,
        @SerializedName("challengeType")     val challengeType: OtpChallengeType,
        @SerializedName("challengeLength")   val challengeLength: Int,
        @SerializedName("hasCounter")        val hasCounter: Boolean
)
