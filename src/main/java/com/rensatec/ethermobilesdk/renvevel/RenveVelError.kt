/*
 * Defines the RenveVel operation errors, each a data class with a default code from 1000 to 1005
 * and a default message. They are raised through ResultErrorTypeExtension, an ApiException. The
 * sealed parent keeps its own code, message and cause but passes only message to Throwable.
 */
package com.rensatec.ethermobilesdk.renvevel

import androidx.annotation.Keep

@Keep
sealed class RenveVelError(
    val code: Int,
    override val message: String,
    override val cause: Throwable?
) : Throwable(message) {

    /**
     * Nested subclasses extend ResultErrorTypeExtension, not RenveVelError, so a `when` over
     * RenveVelError does not match them.
     */
    data class LegacyTokenBuilderFailure(
        override val code: Int = 1001,
        override val message: String = "Failed to build legacy token",
        override val cause: Throwable? = null
    ) : ResultErrorTypeExtension(code, message, cause)

    data class TokenIsNotActive(
        override val code: Int = 1002,
        override val message: String = "Token is not active",
        override val cause: Throwable? = null
    ) : ResultErrorTypeExtension(code, message, cause)

    /**
     * The default message is empty, so unless a caller passes one this error carries no text.
     */
    data class IllegalState(
        override val code: Int = 1003,
        override val message: String = "",
        override val cause: Throwable? = null
    ) : ResultErrorTypeExtension(code, message, cause)

    data class UnknownTokenFormat(
        override val code: Int = 1004,
        override val message: String = "Unknown token format",
        override val cause: Throwable? = null
    ) : ResultErrorTypeExtension(code, message, cause)

    /**
     * Generic takes 1000, the lowest code, below the specific failures 1001 to 1005.
     */
    data class Generic(
        override val code: Int = 1000,
        override val message: String = "RenveVel operation failed",
        override val cause: Throwable? = null
    ) : ResultErrorTypeExtension(code, message, cause)

    data class PackageNameEmpty(
        override val code: Int = 1005,
        override val message: String = "Package name is empty",
        override val cause: Throwable? = null
    ) : ResultErrorTypeExtension(code, message, cause)
}
