/*
 * Succeeded extends the open Started, so a check for Started also matches a Succeeded; Failed is
 * one shared object, and Error compares equal by code and message.
 */
package events

import javax.crypto.Cipher

/**
 * What a biometric prompt session reports: started (a success, with the cipher of the crypto
 * object when one was given), an error that ends it, or a failed attempt that leaves it open.
 */
sealed class AuthEvent {
    open class Started : AuthEvent()

    class Succeeded(val cipher: Cipher?) : Started()

    data class Error(val code: Int, val message: String) : AuthEvent()

    object Failed : AuthEvent()
}
