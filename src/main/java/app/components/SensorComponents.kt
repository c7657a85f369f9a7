/*
 * Creates one instance each of eight device info providers, all from the same Context, and exposes
 * them as read-only fields.
 */
package app.components

import android.content.Context
import device.info.DeviceIdentityProvider
import device.info.HardwareInfoProvider
import device.info.LocaleInfoProvider
import device.info.NetworkInfoProvider
import device.info.ScreenInfoProvider
import device.info.StorageInfoProvider
import device.info.TimeProvider
import device.info.TimeSourceProvider

class SensorComponents(private val context: Context) {
    /**
     * Each provider is built eagerly when SensorComponents is constructed, so all of them exist
     * before any field is read. Go by the type on the right of each field rather than by the field
     * name.
     */
    val sensorCollector = DeviceIdentityProvider(context)
    val locationTracker = StorageInfoProvider(context)
    val cryptoStore = HardwareInfoProvider(context)
    val fingerprintStore = LocaleInfoProvider(context)
    val storageCache = NetworkInfoProvider(context)
    val networkInfo = ScreenInfoProvider(context)
    val timeSource = TimeSourceProvider(context)
    val batteryMonitor = TimeProvider(context)
}
