/*
 * Logs at error level, then throws the given exception or a new IllegalStateException.
 */
package app.sharedstorage

fun throwError(message: String, exception: Exception? = null): Nothing {
    logError(message, exception)
    throw exception ?: IllegalStateException(message)
}
