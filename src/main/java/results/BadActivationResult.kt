/*
 * Wraps an activation failure's Throwable as an ErrorOutcome. The code defaults to BadActivation
 * built from that same cause, and value defaults to null.
 */
package results

import token.compat.DeleteTokenResult
import token.compat.ErrorOutcome
import token.compat.TokenData

data class BadActivationResult(
    val cause: Throwable,
    override val code: DeleteTokenResult = BadActivation(cause),
    override val value: TokenData? = null
) : ErrorOutcome {

    override fun toString(): String = "BadActivation(cause=$cause, rc=$code, value=$value)"
}
