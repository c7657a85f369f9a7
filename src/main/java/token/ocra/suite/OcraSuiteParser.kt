/*
 * Turns a string that contains an OCRA suite into an OcraSuite value. parse cuts the first text
 * matching ocraRegex out of the input, splits it on colons into version, function and question
 * parts, and splits the last part on hyphens. Each private step reads one field from these parts
 * and throws TokenError with INVALID_OCRA_SUITE when its part is absent or malformed, so any
 * failure aborts the whole parse.
 */
package token.ocra.suite

import com.rensatec.ethermobilesdk.token.model.OcraSuite
import com.rensatec.ethermobilesdk.token.model.TokenError.INVALID_OCRA_SUITE
import com.rensatec.ethermobilesdk.token.ocra.OtpChallengeType
import com.rensatec.ethermobilesdk.token.ocra.OtpFunction
import com.rensatec.ethermobilesdk.token.ocra.OtpLength
import com.rensatec.ethermobilesdk.token.ocra.OtpTimeStep
import com.rensatec.ethermobilesdk.token.ocra.OtpTimeUnit
import ether.error.TokenError

internal class OcraSuiteParser {

    /**
     * The steps must run in this order because later ones read lists that earlier ones build, and
     * the length step needs the parsed function to know which prefix to strip.
     */
    fun parse(raw: String): OcraSuite {

        // Extract suite from large string
        val extractedSuite = extractSuiteBody(raw)

        // Split raw string with : separator
        val splitSuite = splitSuite(extractedSuite)

        // Extract OCRA version part
        val ocraVersion = splitSuite[0]

        // Extract otp function
        val otpFunction = parseFunction(splitSuite)

        // Extract otp length
        val otpLength = parseLength(splitSuite, otpFunction)

        // Split hash parts
        val hashParts = splitHashParts(splitSuite)

        // Extract C if it exists
        val hasChallenge = hashParts[0].startsWith("C")
        // Only an uppercase leading C is treated as present. Dropping it moves the challenge part
        // to index 0 and the time part to index 1, so C-QN08-T1M gives QN08 and T1M.
        val suiteParts = if (hasChallenge) hashParts.drop(1) else hashParts

        // Extract challenge type
        val challengeType = parseChallengeType(suiteParts)

        // Extract challenge length
        val challengeLength = parseChallengeLength(suiteParts, challengeType)

        // Extract time unit
        val timeUnit = parseTimeUnit(suiteParts)

        // Extract time step
        val timeStep = parseTimeStep(suiteParts)
        val otpTimeStep = OtpTimeStep(timeStep, timeUnit)

        return OcraSuite(
            ocraVersion,
            otpFunction,
            otpLength,
            otpTimeStep,
            challengeType,
            challengeLength,
            hasChallenge,
        )
    }

    /**
     * The regex has one group, so groups holds the whole match plus that group. The group's range
     * picks the suite out of the surrounding text, and a missing match throws.
     */
    private fun extractSuiteBody(raw: String): String {

        // Get suite regex
        val ocraSuiteBody = ocraRegex.find(raw)
            ?.groups
            ?.takeIf { it.size == 2 }
            ?.get(1)

        // Cut OCRA suite from the input
        return ocraSuiteBody?.range?.let { raw.substring(it) }
            ?: throw TokenError(INVALID_OCRA_SUITE)
    }

    private fun splitSuite(suite: String) = suite.split(":").let { splitSuite ->
        when (splitSuite.size) {
            3 -> splitSuite
            else -> throw TokenError(INVALID_OCRA_SUITE)
        }
    }

    private fun parseFunction(splitSuite: List<String>) =
        OtpFunction.values().find { splitSuite[1].startsWith(it.value) }
            ?: throw TokenError(INVALID_OCRA_SUITE)

    /**
     * If the function value were HOTP-SHA1, then HOTP-SHA1-6 would lose that prefix and the hyphen
     * and leave 6. A non-number throws.
     */
    private fun parseLength(splitSuite: List<String>, otpFunction: OtpFunction) = splitSuite[1]
        .removePrefix("${otpFunction.value}-")
        .toIntOrNull()
        ?.let(::OtpLength)
        ?: throw TokenError(INVALID_OCRA_SUITE)

    private fun splitHashParts(splitSuite: List<String>) = splitSuite[2].split("-").let { suiteParts ->
        when {
            suiteParts.size >= 2 -> suiteParts
            else -> throw TokenError(INVALID_OCRA_SUITE)
        }
    }

    private fun parseChallengeType(splitSuite: List<String>) =
        OtpChallengeType.values().find { splitSuite[0].startsWith(it.name) }
            ?: throw TokenError(INVALID_OCRA_SUITE)

    /**
     * The digits after the type name give the length, so with a type named QN, QN08 yields 8.
     */
    private fun parseChallengeLength(splitSuite: List<String>, challengeType: OtpChallengeType) = splitSuite[0]
        .removePrefix(challengeType.name)
        .toIntOrNull()
        ?: throw TokenError(INVALID_OCRA_SUITE)

    private fun parseTimeUnit(hashParts: List<String>) =
        OtpTimeUnit.values().find { hashParts[1].endsWith(it.name) }
            ?: throw TokenError(INVALID_OCRA_SUITE)

    /**
     * Reads the one or two digits between T and the unit letter, so T1M gives 1 and T30S gives 30.
     */
    private fun parseTimeStep(hashParts: List<String>) = timeStepRegex.find(hashParts[1])
        ?.groups
        ?.takeIf { it.size == 2 }
        ?.get(1)
        ?.range
        ?.let(hashParts[1]::substring)
        ?.toIntOrNull()
        ?: throw TokenError(INVALID_OCRA_SUITE)

    private companion object {
        private val ocraRegex = "(OCRA-[0-9]{1,2}:HOTP-[a-zA-Z0-9]+-[0-9]{1,2}:[cC-]*[a-zA-Z0-9]+-T[0-9]{1,2}[HMS])".toRegex()
        private val timeStepRegex = "T([0-9]{1,2})[HMS]".toRegex()
    }
}
