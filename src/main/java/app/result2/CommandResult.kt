/*
 * Represents a command's state: the Idle singleton, or an error that wraps a nullable ApiError.
 */
package app.result2

import app.result6.ApiError

sealed class CommandResult {
    object Idle : CommandResult()

    data class ErrorResult(val value: ApiError?) : CommandResult() {
        override fun toString(): String = "Error(value=$value)"
    }
}
