package ether.error

/**
 * Error always carries an EtherTokenError, which is different from app.result3.Result.
 */
internal sealed class Result<out T> {
  data class Success<out T>(val value: T) : Result<T>()
  data class Error<out T>(val value: EtherTokenError) : Result<T>()
}
