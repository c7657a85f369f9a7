package app.biometric.util

import android.app.KeyguardManager
import android.content.Context

/**
 * Checks whether the context's package manager reports the given system [feature].
 */
fun Context.hasSystemFeature(feature: String): Boolean {
    return packageManager.hasSystemFeature(feature)
}

/**
 * Checks whether the device keyguard reports it is securely locked.
 */
fun Context.isDeviceSecure(): Boolean {
    // The service is requested from the application context, so the receiver's own lifecycle does
    // not matter.
    return (applicationContext.getSystemService(KeyguardManager::class.java) as KeyguardManager).isDeviceSecure
}
