package app.network.tls

import app.failure.WrappedErrorException
import app.logging.logError
import app.tls.verify.TrustError
import certificate.CertificateExpiredException
import certificate.CertificateNotYetValidException
import certificate.CertificateValidationException

/**
 * Maps only the three certificate exception types to specific trust errors, keeping this throwable
 * as cause; anything else becomes UnexpectedTrustError with no cause attached.
 */
internal fun Throwable.toError(): WrappedErrorException {
    return when (this) {
        is CertificateExpiredException -> WrappedErrorException(
            TrustError.CertificateExpired(date),
            this,
        )
        is CertificateNotYetValidException -> WrappedErrorException(
            TrustError.CertificateNotYetValid(date),
            this,
        )
        is CertificateValidationException -> WrappedErrorException(
            TrustError.ServerHandshakeError(message),
            this,
        )
        else -> WrappedErrorException(TrustError.UnexpectedTrustError)
    }
}

/**
 * Logs before throwing so the message is recorded even if the caller swallows the exception.
 */
internal fun failAndLog(message: String): Nothing {
    message.logError()
    throw IllegalStateException(message)
}

internal fun failAndLog(error: String, cause: Throwable?): Nothing {
    error.logError(cause)
    throw IllegalStateException(error, cause)
}

/**
 * Unlike failAndLog, this throws WrappedErrorException carrying the TrustError, not
 * IllegalStateException.
 */
@Throws(WrappedErrorException::class)
internal fun throwError(error: TrustError, cause: Throwable? = null): Nothing {
    error.message.logError(cause)
    throw WrappedErrorException(error, cause)
}
