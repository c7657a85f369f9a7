/*
 * Fetches the sensor and power services once, when built, and finds the default proximity sensor
 * on request.
 */
package proximity

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.PowerManager

/** The device services the proximity manager works with, taken from the application's context. */
class ProximityContextAdapter(context: Context) {
    /**
     * Both casts are non-null, so a context lacking these services fails at construction.
     */
    val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

    fun proximitySensor(): Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)
}
