/*
 * Reports display metrics, screen brightness, lock security and orientation from the app's
 * resources, system settings and the keyguard service. Dimensions are captured once per instance,
 * and everything else is read on each call.
 */
package device.info

import android.app.KeyguardManager
import android.content.Context
import android.provider.Settings
import com.rensatec.ethermobilesdk.deviceinfo.data.Orientation
import com.rensatec.ethermobilesdk.deviceinfo.data.ScreenDimensions
import app.util.device.getDensityQualifier

class ScreenInfoProvider(private val context: Context) {

    /**
     * Cached on first access, so width and height keep the orientation of that moment and do not
     * swap after a rotation.
     */
    private val screenDimensionsLazy: Lazy<ScreenDimensions> = lazy {
        val metrics = context.resources.displayMetrics

        ScreenDimensions(
            width = metrics.widthPixels.toFloat(),
            height = metrics.heightPixels.toFloat(),
            density = metrics.density.toDouble(),
            scaleFactor = metrics.getDensityQualifier()
        )
    }

    internal fun getScreenDimensions(): ScreenDimensions {
        return screenDimensionsLazy.value
    }

    internal fun getBrightness(): Int {
        return try {
            // Returns the raw setting value, and a missing setting or any other exception gives
            // -1.
            Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (exception: Exception) {
            -1
        }
    }

    internal fun isKeyguardSecure(): Boolean {
        val keyguardManager: KeyguardManager =
                context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return keyguardManager.isKeyguardSecure
    }

    internal fun getOrientation(): Orientation {
        val deviceOrientation =  context.resources?.configuration?.orientation

        // Only the portrait value counts as portrait. Undefined, square or a null configuration
        // all fall through to Landscape.
        return if (deviceOrientation == 1 /* portrait */) {
            Orientation.Portrait
        } else {
            Orientation.Landscape
        }
    }

}
