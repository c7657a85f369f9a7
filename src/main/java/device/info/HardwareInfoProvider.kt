/*
 * Collects hardware facts on demand. Manufacturer and model are read once per instance and cached,
 * while memory, battery, microphone, NFC and Bluetooth are queried again on each call. An
 * unavailable service becomes null, -1, false or NOT_AVAILABLE instead of an exception.
 */
package device.info

import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.os.BatteryManager
import android.os.Build
import com.rensatec.ethermobilesdk.deviceinfo.data.NFCStatus
import com.rensatec.ethermobilesdk.deviceinfo.data.Ram

class HardwareInfoProvider(private val context: Context) {

    private val manufacturerLazy: Lazy<String> = lazy { Build.MANUFACTURER }
    private val modelLazy: Lazy<String> = lazy { Build.MODEL }

    internal fun getManufacturer(): String {
        return manufacturerLazy.value
    }

    internal fun getModel(): String {
        return modelLazy.value
    }

    /**
     * Dividing by 0x100000 gives whole MiB. Used is taken from the raw byte difference before
     * dividing, so it can differ from total minus available: 3.5 MiB total and 1.6 MiB free give
     * total 3, available 1 and used 1.
     */
    internal fun getRam(): Ram? {
        val activityManager: ActivityManager? = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager ?: return null
        activityManager.getMemoryInfo(memoryInfo)

        val availableMegs = memoryInfo.availMem / 0x100000L
        val totalMegs = memoryInfo.totalMem / 0x100000L

        return Ram(
            available = availableMegs,
            used = (memoryInfo.totalMem - memoryInfo.availMem) / 0x100000L,
            total = totalMegs
        )
    }

    internal fun getBatteryLevel(): Int {
        // Passing a null receiver only fetches the last sticky battery broadcast and registers
        // nothing.
        val batteryLevelIntent: Intent? = IntentFilter(Intent.ACTION_BATTERY_CHANGED).let { ifilter ->
            context.registerReceiver(null, ifilter)
        }

        // The raw EXTRA_LEVEL value is returned without dividing by EXTRA_SCALE, and -1 stands for
        // no broadcast or no extra.
        val level: Int = batteryLevelIntent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1

        return level
    }

    internal fun hasMicrophone(): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)
    }

    internal fun getNfcStatus(): NFCStatus {
        return try {
            val adapter = NfcAdapter.getDefaultAdapter(context)
            // A device without NFC gives a null adapter, so reading isEnabled throws and is caught
            // as NOT_AVAILABLE.
            if (adapter.isEnabled) NFCStatus.ON else NFCStatus.OFF
        } catch (e: Exception) {
            NFCStatus.NOT_AVAILABLE
        }
    }

    internal fun isBluetoothEnabled(): Boolean {
        @Suppress("DEPRECATION")
        return try {
            // A null adapter, or any exception here, reports Bluetooth as off.
            BluetoothAdapter.getDefaultAdapter().isEnabled
        } catch (e: Exception) {
            false
        }
    }

}
