/*
 * Sealed outcome type: Success holds a value, Error holds a Throwable.
 */
package app.result3

sealed class Result<out T>{

    data class Success<T>(val value: T) : Result<T>()

    data class Error<T>(val exception: Throwable) : Result<T>()

}
