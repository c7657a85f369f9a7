/*
 * Outcome with a required TokenData value and a code that defaults to Ok(). Unlike the other
 * outcomes here, value has no null default.
 */
package results

import token.compat.DeleteTokenResult
import token.compat.ErrorOutcome
import token.compat.TokenData

data class TokenValidResult(
    override val code: DeleteTokenResult = Ok(),
    override val value: TokenData
) : ErrorOutcome {

    override fun toString(): String = "TokenValidResult(rc=$code, value=$value)"
}
