package app.result

/**
 * Generic result type: either a success value or the exception of a failure.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val value: T) : ApiResult<T>()
    /**
     * toString prints only the exception, showing "Error" rather than "Failure".
     */
    data class Failure<out T>(val exception: Throwable) : ApiResult<T>() {
        override fun toString(): String = "Error(exception=$exception)"
    }
}
