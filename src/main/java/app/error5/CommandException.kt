/*
 * Exception carrying a cause, with the given description as its message.
 */
package app.error5

class CommandException(cause: Throwable, errorCode: String, errorDescription: String) : Exception(errorDescription, cause)
