/*
 * Reports a failure to generate enroll parameters as an ErrorOutcome that carries a TokenError,
 * not a Throwable.
 */
package results

import ether.error.TokenError
import token.compat.DeleteTokenResult
import token.compat.ErrorOutcome
import token.compat.TokenData

data class EnrollParamsGenerationResult(
    val cause: TokenError,
    override val code: DeleteTokenResult = EnrollParamsGeneration(cause),
    override val value: TokenData? = null
) : ErrorOutcome {

    /**
     * The printed label drops the Result suffix, in the same way as the other outcome classes
     * here.
     */
    override fun toString(): String = "EnrollParamsGeneration(cause=$cause, rc=$code, value=$value)"
}
