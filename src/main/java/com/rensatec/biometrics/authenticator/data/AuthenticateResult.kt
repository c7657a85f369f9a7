/*
 * Models the outcome of a biometric authentication check as a closed set of variants. Each variant
 * carries a numeric state, the biometric types involved and a readable message. Gson writes these
 * fields under the keys "code", "type" and "message", and @Keep stops shrinking from renaming or
 * removing the classes. Each variant has its own default message, so callers usually pass only a
 * state and a type list.
 */
package com.rensatec.biometrics.authenticator.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Because the class is sealed, a when over a result covers all cases once it handles these eight
 * subclasses, with no else branch.
 */
@Keep
sealed class AuthenticateResult(
    @SerializedName("code")
    open val state: Int,
    @SerializedName("type")
    open val biometricType: List<BiometricType>,
    @SerializedName("message")
    open val description: String
) {

    /**
     * The messages are private, so they are reachable only through each variant's default
     * description.
     */
    companion object {
        private const val SUCCESS_DESC = "Success"
        private const val UNAVAILABLE_DESC = "ERROR: the hardware is unavailable. Try again later."
        private const val NONE_ENROLLED_DESC = "ERROR: no biometric or device credential is enrolled."
        private const val NO_HARDWARE_DESC = "ERROR: there is no suitable hardware (biometric sensor or no keyguard)."
        private const val CIPHER_DESC = "ERROR: current device doesn't support cipher operations"
        private const val UNKNOWN_DESC = "ERROR: unknown error"
        private const val UNSUPPORTED_DESC = "ERROR: authenticators are incompatible with the current Android version."
        private const val SECURITY_DESC = "ERROR: security vulnerability discovered with one or more hardware sensors."
    }

    /**
     * As a data class, equals and copy use all three properties, so two results with the same
     * state but different messages are unequal.
     */
    @Keep
    data class Success(
        override val state: Int,
        override val biometricType: List<BiometricType>,
        override val description: String = SUCCESS_DESC
    ) : AuthenticateResult(state, biometricType, description)

    @Keep
    data class HwUnavailable(
        override val state: Int,
        override val biometricType: List<BiometricType>,
        override val description: String = UNAVAILABLE_DESC
    ) : AuthenticateResult(state, biometricType, description)

    @Keep
    data class NoneEnrolled(
        override val state: Int,
        override val biometricType: List<BiometricType>,
        override val description: String = NONE_ENROLLED_DESC
    ) : AuthenticateResult(state, biometricType, description)

    /**
     * The type list defaults to listOf(BiometricType.NONE), so NoHardware can be built from a
     * state alone.
     */
    @Keep
    data class NoHardware(
        override val state: Int,
        override val biometricType: List<BiometricType> = listOf(BiometricType.NONE),
        override val description: String = NO_HARDWARE_DESC
    ) : AuthenticateResult(state, biometricType, description)

    /**
     * This is the only variant with a default state (-2). Because that default comes first,
     * callers must name the list, as in CipherNotSupported(biometricType = types).
     */
    @Keep
    data class CipherNotSupported(
        override val state: Int = -2,
        override val biometricType: List<BiometricType>,
        override val description: String = CIPHER_DESC
    ) : AuthenticateResult(state, biometricType, description)

    @Keep
    data class Unknown(
        override val state: Int,
        override val biometricType: List<BiometricType>,
        override val description: String = UNKNOWN_DESC
    ) : AuthenticateResult(state, biometricType, description)

    @Keep
    data class Unsupported(
        override val state: Int,
        override val biometricType: List<BiometricType>,
        override val description: String = UNSUPPORTED_DESC
    ) : AuthenticateResult(state, biometricType, description)

    @Keep
    data class SecurityUpdate(
        override val state: Int,
        override val biometricType: List<BiometricType>,
        override val description: String = SECURITY_DESC
    ) : AuthenticateResult(state, biometricType, description)
}
