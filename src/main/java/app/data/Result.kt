/*
 * State of an operation: in progress, succeeded with a value, or failed.
 */
package app.data

sealed class Result<out T> {
    class Loading<T> : Result<T>()
    data class Success<out T>(val value: T) : Result<T>()
    data class Error<out T>(val exception: Throwable) : Result<T>()
}
