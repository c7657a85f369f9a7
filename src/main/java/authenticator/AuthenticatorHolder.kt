/*
 * Each call returns a new BiometricAuthenticator.Builder, so no builder is shared.
 */
package authenticator

import app.biometric2.BiometricAuthenticator

/** Hands the biometrics commands a fresh prompt builder. */
object AuthenticatorHolder {
    fun builder() = BiometricAuthenticator.Builder()
}
