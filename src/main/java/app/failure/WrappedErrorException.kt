/*
 * Carries a TrustError as an exception, taking its message from errorMessage.
 */
package app.failure

import app.tls.verify.TrustError

internal class WrappedErrorException(
    val error: TrustError,
    override val cause: Throwable? = null,
): Exception(error.errorMessage, cause)
