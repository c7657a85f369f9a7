/*
 * Logs the exception with an optional cause, then throws it, so a call never returns.
 */
package renvevel.util

import errors.ApiException

internal fun ApiException.throwError(e: Throwable? = null): Nothing {
    logError(message, e)
    throw this
}
