/*
 * Defines token storage failures with default codes 2001 to 2007, each nested data class extending
 * ApiException rather than the sealed parent. Five of them put the extra argument, the token
 * identifier, into their default message. Equality and copy cover extra, code and message.
 */
package com.rensatec.ethermobilesdk.renvevel

import androidx.annotation.Keep
import errors.ApiException

@Keep
sealed class RenveVelStorageError(
    val code: Int,
    override val message: String
) : Throwable(message) {

    /**
     * The default message is built from extra when the object is constructed, so
     * EmptyOrNullPin("abc") reads "Token abc pin not found". Passing a message replaces that text.
     */
    data class EmptyOrNullPin(
        val extra: String,
        override val code: Int = 2001,
        override val message: String = "Token $extra pin not found"
    ) : ApiException(code, message)

    data class ManualPin(
        val extra: String,
        override val code: Int = 2002,
        override val message: String = "Unsupported token $extra with manual pin"
    ) : ApiException(code, message)

    /**
     * extra is stored and counts in equality, but the default message does not include it.
     */
    data class CrcPin(
        val extra: String,
        override val code: Int = 2003,
        override val message: String = "Token pin CRC does not match"
    ) : ApiException(code, message)

    /**
     * This is the only variant without extra, and it concerns the device UUID rather than a token.
     */
    data class CrcDeviceInfo(
        override val code: Int = 2004,
        override val message: String = "Device UUID CRC does not match"
    ) : ApiException(code, message)

    data class DecryptToken(
        val extra: String,
        override val code: Int = 2005,
        override val message: String = "Failed to decrypt token $extra"
    ) : ApiException(code, message)

    data class NotFoundToken(
        val extra: String,
        override val code: Int = 2006,
        override val message: String = "Token $extra not found"
    ) : ApiException(code, message)

    data class AddedToken(
        val extra: String,
        override val code: Int = 2007,
        override val message: String = "Failed to add token $extra"
    ) : ApiException(code, message)
}
