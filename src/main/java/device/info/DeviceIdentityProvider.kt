/*
 * Reads the host app's own version from the package manager and the device's Android ID from
 * secure settings, each on demand with nothing cached.
 */
package device.info

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import com.rensatec.ethermobilesdk.deviceinfo.data.ApplicationVersion

class DeviceIdentityProvider(private val context: Context) {

    /**
     * Any failure, such as the package not being found, gives null instead of an exception, and a
     * missing versionName becomes "".
     */
    @SuppressLint("NewApi")
    internal fun getAppVersion(): ApplicationVersion? {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            ApplicationVersion(
                versionName = packageInfo.versionName ?: "",
                versionCode = if (isPieOrLater()) {
                    // Converting Long to Int keeps only the low 32 bits, so a code above
                    // Int.MAX_VALUE wraps.
                    packageInfo.longVersionCode.toInt()
                } else {
                    @Suppress("DEPRECATION")
                    packageInfo.versionCode
                }
            )
        } catch (e: Throwable) {
            null
        }
    }

    private fun isPieOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }

    internal fun getAndroidId(): String {
        // A null setting comes back as "".
        return Settings.Secure.getString(context.applicationContext.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

}
