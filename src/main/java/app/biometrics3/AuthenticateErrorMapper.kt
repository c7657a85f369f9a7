/*
 * Maps an integer code and message to an AuthenticateErrors value, so each listed code gets a
 * fixed number and the message is passed through unchanged.
 */
package app.biometrics3

import com.rensatec.plugin.biometrics.command.response.AuthenticateErrors

internal fun toAuthenticateErrors(code: Int, message: String): AuthenticateErrors = when (code) {
    1 -> AuthenticateErrors(3, message)
    2 -> AuthenticateErrors(983, message)
    3 -> AuthenticateErrors(974, message)
    4 -> AuthenticateErrors(984, message)
    5 -> AuthenticateErrors(972, message)
    7 -> AuthenticateErrors(970, message)
    8 -> AuthenticateErrors(971, message)
    9 -> AuthenticateErrors(975, message)
    // Codes 10 and 13 both give 0, and 982 keeps its value; any unlisted code, such as 6, falls to
    // -1.
    10, 13 -> AuthenticateErrors(0, message)
    11 -> AuthenticateErrors(967, message)
    12 -> AuthenticateErrors(4, message)
    14 -> AuthenticateErrors(985, message)
    982 -> AuthenticateErrors(982, message)
    else -> AuthenticateErrors(-1, message)
}
