/*
 * Maps throwables to WrappedErrorException with a TrustError, and provides helpers that log a
 * message and then throw. All helpers return Nothing, so they can be used as expressions.
 */
package app.network.tls

import app.failure.WrappedErrorException
import app.logging.logError
import app.tls.verify.TrustError
import app.tls.errors.CertificateExpiredException
import app.tls.errors.CertificateNotYetValidException
import app.tls.errors.CertificateValidationException

internal fun Throwable.toError(): WrappedErrorException {
    // Expired certificates give TrustDateAfterValidity and not-yet-valid ones give
    // TrustDateBeforeValidity, each with the exception's date. Other validation failures give a
    // handshake error with the message, or an empty string. Anything else becomes
    // UnexpectedTrustError without a cause.
    return when (this) {
        is CertificateExpiredException -> WrappedErrorException(
            TrustError.TrustDateAfterValidity(date),
            this,
        )
        is CertificateNotYetValidException -> WrappedErrorException(
            TrustError.TrustDateBeforeValidity(date),
            this,
        )
        is CertificateValidationException -> WrappedErrorException(
            TrustError.TrustServerHandshakeError(message.orEmpty()),
            this,
        )
        else -> WrappedErrorException(TrustError.UnexpectedTrustError)
    }
}

internal fun failAndLog(message: String): Nothing {
    message.logError()
    throw IllegalStateException(message)
}

internal fun failAndLog(error: String, cause: Throwable?): Nothing {
    error.logError(cause)
    throw IllegalStateException(error, cause)
}

@Throws(WrappedErrorException::class)
internal fun throwError(error: TrustError, cause: Throwable? = null): Nothing {
    // The TrustError's message is logged with the cause before the wrapped exception is thrown.
    error.errorMessage.logError(cause)
    throw WrappedErrorException(error, cause)
}
