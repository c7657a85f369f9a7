/*
 * A verification outcome: either a value, or a TrustError with an optional cause.
 */
package app.tls.verify

sealed class VerifyResult<out T> {
    class Success<T>(val value: T) : VerifyResult<T>()
    data class Error<T>(val type: TrustError, val cause: Throwable? = null) : VerifyResult<T>()
}
