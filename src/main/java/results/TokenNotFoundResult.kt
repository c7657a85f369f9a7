/*
 * ErrorOutcome for a missing token, whose code defaults to a new TokenNotFoundError and whose
 * value defaults to null.
 */
package results

import token.compat.DeleteTokenResult
import token.compat.ErrorOutcome
import token.compat.TokenData

data class TokenNotFoundResult(
    override val code: DeleteTokenResult = TokenNotFoundError(),
    override val value: TokenData? = null
) : ErrorOutcome {

    override fun toString(): String = "TokenNotFound(rc=$code, value=$value)"
}
