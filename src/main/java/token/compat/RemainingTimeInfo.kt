/*
 * code holds the seconds left, not a result code; rc holds that.
 */
package token.compat

/**
 * The seconds left for a token's current OTP ([code]) with its result code.
 */
interface RemainingTimeInfo {
    val rc: DeleteTokenResult
    val code: Int
}
