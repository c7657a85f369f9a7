/*
 * rc gives the generation's result code; value may be null.
 */
package token.compat

/**
 * The outcome of an OTP generation: its result code and the OTP.
 */
interface GenerateOtpResult {
    val rc: DeleteTokenResult
    val value: String?
}
