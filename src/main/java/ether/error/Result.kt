package ether.error

/**
 * Error always carries a TokenError, which is different from app.result3.Result.
 */
sealed class Result<out T> {
  data class Success<out T>(val value: T) : Result<T>()
  data class Error<out T>(val value: TokenError) : Result<T>()
}
