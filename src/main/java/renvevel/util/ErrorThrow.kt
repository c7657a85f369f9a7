package renvevel.util

import errors.ApiException

internal fun throwError(error: ApiException, e: Throwable? = null): Nothing {
    logError(error.message, e)
    throw error
}
