/*
 * Returns the value of a successful Result, or null for an error.
 */
package app.provider3

import app.result3.Result

internal object ResultUnwrapper {

    fun <T> valueOrNull(result: Result<T>): T? =
        when (result) {
            is Result.Success -> result.value
            is Result.Error -> null
        }
}
