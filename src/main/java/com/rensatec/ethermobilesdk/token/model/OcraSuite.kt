/*
 * Holds an OCRA suite's settings as an immutable value and renders them as a colon-separated suite
 * string of three segments, the last combining counter flag, challenge and time step.
 */
package com.rensatec.ethermobilesdk.token.model

import androidx.annotation.Keep
import com.rensatec.ethermobilesdk.token.ocra.OtpChallengeType
import com.rensatec.ethermobilesdk.token.ocra.OtpFunction
import com.rensatec.ethermobilesdk.token.ocra.OtpLength
import com.rensatec.ethermobilesdk.token.ocra.OtpTimeStep

/**
 * OCRA suite. [toString] renders it as
 * version:function-otpLength:[C-]challengeType challengeLength-T step unit,
 * with challengeLength and step padded to two digits.
 */
@Keep
data class OcraSuite(
    val version: String,
    val function: OtpFunction,
    val otpLength: OtpLength,
    val timeStep: OtpTimeStep,
    val challengeType: OtpChallengeType,
    val challengeLength: Int,
    val hasCounter: Boolean
) {

    /**
     * Pads with a leading zero to at least two digits: 8 becomes "08", 123 stays "123".
     */
    private fun formatInt(i: Int): String {
        return String.format("%02d", i)
    }

    override fun toString(): String {
        val result = ArrayList<String>()

        result.add(version)
        result.add("${function.value}-${otpLength.value}")
        // The challenge type goes in through its own toString; challengeLength 8 and step 30 give
        // "08-T30" followed by the unit.
        result.add(
            (if (hasCounter) "C-" else "") +
                    "$challengeType${formatInt(challengeLength)}-T${formatInt(timeStep.value)}${timeStep.unit}"
        )
        return result.joinToString(":")
    }
}
