/*
 * Reports a rejected enroll parameter, by name, as an ErrorOutcome whose code defaults to
 * InvalidEnrollParams of that name.
 */
package results

import token.compat.DeleteTokenResult
import token.compat.ErrorOutcome
import token.compat.TokenData

data class InvalidEnrollParamsResult(
    val param: String,
    override val code: DeleteTokenResult = InvalidEnrollParams(param),
    override val value: TokenData? = null
) : ErrorOutcome {

    override fun toString(): String = "InvalidEnrollParams(param=$param, rc=$code, value=$value)"
}
