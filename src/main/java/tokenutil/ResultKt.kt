/*
 * Turns a Result into its success value, or throws TokenError with ILLEGAL_STATE, carrying the
 * error's exception.
 */
package tokenutil

import com.rensatec.ethermobilesdk.token.model.TokenError.ILLEGAL_STATE
import app.result3.Result
import ether.error.TokenError

fun <T> Result<T>.unwrapOrThrow(): T =
    when (this) {
        is Result.Success -> value
        is Result.Error -> throw TokenError(ILLEGAL_STATE, exception)
    }
