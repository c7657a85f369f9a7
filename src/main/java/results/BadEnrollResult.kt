/*
 * Wraps an enrollment failure's Throwable as an ErrorOutcome. The code defaults to BadEnroll of
 * that cause, and value defaults to null.
 */
package results

import token.compat.DeleteTokenResult
import token.compat.ErrorOutcome
import token.compat.TokenData

data class BadEnrollResult(
    val cause: Throwable,
    override val code: DeleteTokenResult = BadEnroll(cause),
    override val value: TokenData? = null
) : ErrorOutcome {

    override fun toString(): String = "BadEnroll(cause=$cause, rc=$code, value=$value)"
}
