/*
 * Holds a fixed code and message as an ApiError and exposes them only through getCode and
 * getMessage.
 */
package errors

import app.result6.ApiError

data class UnknownError(
    private val code: Int,
    private val message: String
): ApiError {
    override fun getCode() = code

    override fun getMessage() = message
}
