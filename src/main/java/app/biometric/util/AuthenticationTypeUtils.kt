package app.biometric.util

import android.os.Build
import com.rensatec.biometrics.authenticator.data.AuthenticationType

/**
 * Checks if the authentication type is supported on the current device based on the API level.
 */
fun AuthenticationType.isSupportedOnDevice(): Boolean = when (this) {
    AuthenticationType.STRONG -> true
    AuthenticationType.WEAK -> true
    AuthenticationType.WEAK_CREDENTIALS -> true
    AuthenticationType.ALL -> true
    // Rejected only on API levels 28 and 29; supported on every other level.
    AuthenticationType.STRONG_CREDENTIALS -> !(Build.VERSION.SDK_INT in 28..29)
    // Device credentials alone need API level 30 or higher.
    AuthenticationType.CREDENTIALS -> Build.VERSION.SDK_INT >= 30
}

fun AuthenticationType?.isStrongOrWeak(): Boolean = when (this) {
    // A null type counts as strong or weak.
    null, AuthenticationType.STRONG, AuthenticationType.WEAK -> true
    else -> false
}
