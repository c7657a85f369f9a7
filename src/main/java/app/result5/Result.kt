/*
 * Sealed result states: an error with an optional cause, or loading.
 */
package app.result5

sealed class Result {
    data class Error(val exception: Throwable?) : Result()
    object Loading : Result()
}
