/*
 * code gives the result; value is nullable, for outcomes without a token.
 */
package token.compat

/**
 * The outcome of an operation on one token: its result code and the token, when there is one.
 */
interface ErrorOutcome {
    val code: DeleteTokenResult
    val value: TokenData?
}
