package app.mapping

import token.compat.DeleteTokenResult
import token.compat.ErrorInfo
import token.compat.ErrorOutcome
import token.compat.GenerateOtpResult
import token.compat.RemainingTimeInfo
import token.compat.TokenData

// helper function to translate
fun List<TokenData>?.toDeviceMapList() = this?.map { it.deviceToMap() }.orEmpty()

/**
 * A null token list maps to an empty "array" list, never null.
 */
fun ErrorInfo.errorInfoToMap() =
    mapOf(
        "code" to a().value.toString(),
        "description" to a().description,
        "array" to value.toDeviceMapList()
    )

fun GenerateOtpResult.otpInfoToMap() =
    mapOf(
        "code" to a().value.toString(),
        "description" to a().description,
        "otp" to value.orEmpty()
    )

fun RemainingTimeInfo.remainingTimeToMap() =
    mapOf(
        "code" to a().value.toString(),
        "description" to a().description,
        "remainingTime" to b().toString()
    )

fun DeleteTokenResult.tokenInfoToMap() =
    mapOf(
        "code" to value.toString(),
        "description" to description
    )

/**
 * Fields of a null token become empty strings, except needsPin and useQrCode, which become
 * "false".
 */
fun ErrorOutcome.tokenDetailsToMap(): Map<String, String?> {
    return mapOf(
        "code" to a().value.toString(),
        "description" to a().description,
        "type" to value?.type?.name.orEmpty(),
        "serial" to value?.c().orEmpty(),
        "desc" to value?.description.orEmpty(),
        "needsPin" to value?.e()?.booleanToString(),
        "useQrCode" to value?.d()?.booleanToString(),
        "totpTimeIncrement" to value?.a()?.numberToString(),
        "chrotpTimeIncrement" to value?.b()?.numberToString()
    )
}

/**
 * Every value is stringified, so numbers and booleans keep their text form, e.g. 30 becomes "30".
 */
fun TokenData.deviceToMap(): Map<String, String> {
    return mapOf(
        "type" to type.name,
        "serial" to c(),
        "desc" to description,
        "needsPin" to e().toString(),
        "useQrCode" to d().toString(),
        "totpTimeIncrement" to a().toString(),
        "chrotpTimeIncrement" to b().toString()
    )
}

/**
 * A null number yields an empty string instead of "null".
 */
fun <T : Number?> T.numberToString(): String =
    this?.toString() ?: ""

/**
 * Null and false both give "false", so a missing flag reads as not set.
 */
fun Boolean?.booleanToString(): String =
    if (this == true) "true" else "false"
