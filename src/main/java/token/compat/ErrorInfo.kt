/*
 * rc gives the list call's result code; value may be null.
 */
package token.compat

/**
 * The outcome of listing the tokens: its result code and the tokens.
 */
interface ErrorInfo {
    val rc: DeleteTokenResult
    val value: List<TokenData>?
}
