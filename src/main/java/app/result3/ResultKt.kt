/*
 * Unwraps a Result, returning the Success value or rethrowing the Error's exception.
 */
package app.result3

internal fun <T> Result<T>.getOrThrow(): T = when(this) {
    is Result.Success -> value
    is Result.Error -> throw exception
}
