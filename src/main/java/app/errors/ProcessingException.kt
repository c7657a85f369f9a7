/*
 * Only a ProcessingException keeps its own reply; any other Throwable becomes
 * CommandError.ErrorDefault. The message is taken from the cause.
 */
package app.errors

import app.result6.ApiError
import app.result6.CommandError

/**
 * A failed MeltaTec operation: [error] is the reply the page gets.
 */
class ProcessingException(val error: ProcessingError, cause: Throwable) : Exception(cause.message, cause)

fun Throwable.toError(): ApiError = (this as? ProcessingException)?.error ?: CommandError.ErrorDefault
