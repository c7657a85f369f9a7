/*
 * Either a RegisteredResult holding a token or a FailedResult carrying nothing.
 */
package app.push3

/** The outcome of a push token request. */
sealed class PushResult

class RegisteredResult(val token: String) : PushResult()

class FailedResult : PushResult()
