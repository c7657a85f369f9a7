/*
 * Extension functions that flatten token result types into string maps with fixed keys. Most maps
 * start with a code and description taken from a result code, then add fields for their own type.
 * Token lists are mapped item by item through deviceToMap. Nullable fields become empty strings or
 * "false" through the two helpers at the end.
 */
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
 * A null value list gives an empty list under "array".
 */
fun ErrorInfo.errorInfoToMap() =
    mapOf(
        "code" to rc.value.toString(),
        "description" to rc.description,
        "array" to value.toDeviceMapList()
    )

fun GenerateOtpResult.otpInfoToMap() =
    mapOf(
        "code" to rc.value.toString(),
        "description" to rc.description,
        "otp" to value.orEmpty()
    )

fun RemainingTimeInfo.remainingTimeToMap() =
    mapOf(
        "code" to rc.value.toString(),
        "description" to rc.description,
        "remainingTime" to code.toString()
    )

fun DeleteTokenResult.tokenInfoToMap() =
    mapOf(
        "code" to value.toString(),
        "description" to description
    )

/**
 * When value is null, every value field becomes "" or "false", so the map always has all nine
 * keys.
 */
fun ErrorOutcome.tokenDetailsToMap(): Map<String, String?> {
    return mapOf(
        "code" to code.value.toString(),
        "description" to code.description,
        "type" to value?.type?.name.orEmpty(),
        "serial" to value?.serial.orEmpty(),
        "desc" to value?.description.orEmpty(),
        "needsPin" to value?.isEnrolled.booleanToString(),
        "useQrCode" to value?.isRemovable.booleanToString(),
        "totpTimeIncrement" to value?.createdAt.numberToString(),
        "chrotpTimeIncrement" to value?.expiresAt.numberToString()
    )
}

fun TokenData.deviceToMap(): Map<String, String> {
    return mapOf(
        "type" to type.name,
        "serial" to serial,
        "desc" to description,
        "needsPin" to isEnrolled.toString(),
        "useQrCode" to isRemovable.toString(),
        "totpTimeIncrement" to createdAt.toString(),
        "chrotpTimeIncrement" to expiresAt.toString()
    )
}

/**
 * Null gives "", and any other number gives its own toString; for example, 30 gives "30".
 */
fun <T : Number?> T.numberToString(): String =
    this?.toString() ?: ""

/**
 * Only true gives "true"; both false and null give "false".
 */
fun Boolean?.booleanToString(): String =
    if (this == true) "true" else "false"
