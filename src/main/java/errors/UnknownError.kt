package errors

import app.result6.ApiError

/**
 * ApiError carrying an arbitrary code and message.
 */
data class UnknownError(
    override val code: Int,
    override val message: String
): ApiError
