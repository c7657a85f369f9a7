package app.keystore

/**
 * Error maps to null, so a Success holding null looks the same to the caller.
 */
fun <T> app.result3.Result<T>.getResultOrNull(): T? =
    when (this) {
        is app.result3.Result.Success -> this.value
        is app.result3.Result.Error -> null
    }
