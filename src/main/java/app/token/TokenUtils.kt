/*
 * Shared token helpers: null-or-empty string checks, a check against the three supported token
 * types, name-to-TokenType conversion, and turning a Throwable into an error reply.
 */
@file:JvmName("TokenUtils")

package app.token

import errors.ApiException
import com.rensatec.ethermobilesdk.renvevel.model.legacy.TokenType
import app.result6.CommandError
import app.result6.ErrorFactory
import reply.ReplySender

/**
 * Whitespace-only text and the literal text "null" both count as empty here.
 */
fun String?.isEmptyOrNullString(): Boolean =
    isNullOrEmpty() || isBlank() || this == "null"

/**
 * Null returns false, so only a non-null value outside CHROTP, HOTP and TOTP, compared
 * case-insensitively, counts as unsupported.
 */
fun String?.isUnsupportedTokenType(): Boolean =
    this?.let {
        val uppercaseValue = it.uppercase()
        uppercaseValue != TokenType.CHROTP.name &&
                uppercaseValue != TokenType.HOTP.name &&
                uppercaseValue != TokenType.TOTP.name
    } ?: false

fun Throwable.reportError(callback: ReplySender) {
    // Only ApiException carries a code and message for ErrorFactory; every other throwable gets
    // the default error.
    if (this is ApiException) {
        val error = ErrorFactory.buildResponse(this.code, this.message)
        callback.replyErrorJson(error)
    } else {
        callback.replyError(CommandError.ErrorDefault)
    }
}

/**
 * Enum valueOf is case-sensitive and throws IllegalArgumentException for an unknown name; only
 * null input yields null.
 */
fun toTokenType(value: String?): TokenType? =
    value?.let { TokenType.valueOf(it) }
