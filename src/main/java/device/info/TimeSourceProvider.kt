/*
 * Reads device facts anew on every call and caches nothing: the OS name with SDK level and
 * release, selected build properties plus the kernel version, the night-mode theme, and whether
 * Play services are usable.
 */
package device.info

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.rensatec.ethermobilesdk.deviceinfo.data.Platform

/**
 * The system's platform, properties, theme and Play services, as the DeviceInfo commands read them.
 */
class TimeSourceProvider(private val context: Context) {

    enum class SystemTheme { LIGHT, DARK, UNDEFINED }

    internal fun getPlatform(): Platform = Platform("Android", Build.VERSION.SDK_INT, Build.VERSION.RELEASE)

    /**
     * The values are nullable because System.getProperty returns null for an unset key.
     */
    internal fun getSystemProperties(): Map<String, String?> = mapOf(
        "brand" to Build.BRAND,
        "device" to Build.DEVICE,
        "product" to Build.PRODUCT,
        "hardware" to Build.HARDWARE,
        "board" to Build.BOARD,
        "fingerprint" to Build.FINGERPRINT,
        "kernel" to System.getProperty("os.version")
    )

    internal fun getSystemTheme(): SystemTheme =
        when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> SystemTheme.DARK
            Configuration.UI_MODE_NIGHT_NO -> SystemTheme.LIGHT
            else -> SystemTheme.UNDEFINED
        }

    internal fun isGooglePlayServicesAvailable(): Boolean =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
}
