/*
 * Maps a BiometricManager status code, together with the authenticator types that were checked, to
 * the matching AuthenticateResult case.
 */
package app.biometric.util

import androidx.biometric.BiometricManager
import com.rensatec.biometrics.authenticator.data.AuthenticateResult
import com.rensatec.biometrics.authenticator.data.BiometricType

/**
 * Each known status code selects its own subtype. Any code not listed, including codes added by
 * later platform versions, becomes Unknown and keeps the raw code.
 */
fun toAuthenticateResult(code: Int, authTypes: List<BiometricType>): AuthenticateResult = when (code) {
    BiometricManager.BIOMETRIC_SUCCESS -> AuthenticateResult.Success(code, authTypes)
    BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> AuthenticateResult.HwUnavailable(code, authTypes)
    BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> AuthenticateResult.NoneEnrolled(code, authTypes)
    // NoHardware is the only case built without the authenticator types.
    BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> AuthenticateResult.NoHardware(code)
    BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> AuthenticateResult.SecurityUpdate(code, authTypes)
    BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED -> AuthenticateResult.Unsupported(code, authTypes)
    else -> AuthenticateResult.Unknown(code, authTypes)
}
