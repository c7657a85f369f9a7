/*
 * Reports which authentication methods the device offers and whether it can authenticate with a
 * requested type. authenticate first collects the available types. It then passes
 * BiometricManager's canAuthenticate status and that list to toAuthenticateResult.
 * listBiometricTypes checks hardware features and device security, calling the helpers with the
 * context as receiver.
 */
package auth.biometric

import android.content.Context
import android.content.pm.PackageManager
import androidx.biometric.BiometricManager
import app.biometric.util.hasSystemFeature
import app.biometric.util.isDeviceSecure
import app.biometric.util.toAuthenticateResult
import com.rensatec.biometrics.authenticator.data.AuthenticateResult
import com.rensatec.biometrics.authenticator.data.AuthenticationType
import com.rensatec.biometrics.authenticator.data.BiometricType

internal object BiometricProvider {

    fun authenticate(context: Context, authTypes: AuthenticationType): AuthenticateResult {

        val isBiometricEnabledList = BiometricProvider.listBiometricTypes(context)

        return context.run {

            toAuthenticateResult(BiometricManager
                .from(this)
                .canAuthenticate(authTypes.type), isBiometricEnabledList)
        }
    }

    fun listBiometricTypes(context: Context): List<BiometricType> {
        val biometrics = mutableListOf<BiometricType>()

        context.run {

            if (hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                biometrics.add(BiometricType.FINGERPRINT)
            }

            if (hasSystemFeature(PackageManager.FEATURE_FACE)) {
                biometrics.add(BiometricType.FACE)
            }
            if (isDeviceSecure()) {
                biometrics.add(BiometricType.CREDENTIALS)
            }

            // NONE is added only when no fingerprint, face or credential entry was found, so the
            // list is never empty. Otherwise the entries keep the order fingerprint, face,
            // credentials.
            if (biometrics.isEmpty()) {
                biometrics.add(BiometricType.NONE)
            }

            return biometrics
        }
    }
}
