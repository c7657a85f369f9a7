@file:JvmName("OcraSuiteAdjuster")

package app.token.convert

import com.rensatec.ethermobilesdk.renvevel.model.legacy.TokenType

/**
 * Applies the TOTP parameters to an OCRA suite string.
 *
 * CHROTP tokens and suites with fewer than three sections are returned unchanged. Otherwise:
 * - the last component of the crypto function section is replaced with [totpCodeDigits] ("6" when empty)
 * - the last component of the data input section is rebuilt from its first character,
 *   [totpTimeStep] ("30" when empty) and its last character
 */
fun adjust(
    ocraSuite: String,
    totpTimeStep: String?,
    totpCodeDigits: String?,
    type: TokenType
): String {
    // CHROTP suites keep their own parameters; the TOTP values are ignored for them.
    if (type == TokenType.CHROTP) return ocraSuite

    val parts = ocraSuite.split(":").toMutableList()
    // With fewer than three colon-separated sections there is no data input section to rewrite.
    if (parts.size < 3) return ocraSuite

    // A null value leaves the section untouched, while an empty one forces the default.
    if (totpCodeDigits != null) {
        val dataParts = parts[1].split("-").toMutableList()
        val lastDataPart = if (totpCodeDigits.isNotEmpty()) totpCodeDigits else "6"
        dataParts[dataParts.size - 1] = lastDataPart
        parts[1] = dataParts.joinToString("-")
    }

    if (totpTimeStep != null) {
        val timeParts = parts[2].split("-").toMutableList()
        val lastTimePart = timeParts[timeParts.size - 1]
        // An empty last data part makes substring throw here.
        val startsWith = lastTimePart.substring(0, 1)
        val lastStepPart = if (totpTimeStep.isNotEmpty()) totpTimeStep else "30"
        val endsWith = lastTimePart.reversed().substring(0, 1)

        // For "T30S" with step "60" the result is "T" + "60" + "S" = "T60S"; only the first and
        // last characters survive.
        timeParts[timeParts.size - 1] = startsWith + lastStepPart + endsWith
        parts[2] = timeParts.joinToString("-")
    }

    return parts.joinToString(":")
}
