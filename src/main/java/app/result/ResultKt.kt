@file:JvmName("ResultKt")

package app.result

/** Returns the success value, or null on failure. */
fun <T> ApiResult<T>.getOrNull(): T? = when (this) {
    is ApiResult.Success -> value
    is ApiResult.Failure -> null
}

/** Returns the success value, or throws the original exception on failure. */
fun <T> ApiResult<T>.getOrThrow(): T = when (this) {
    is ApiResult.Success -> value
    is ApiResult.Failure -> throw exception
}
