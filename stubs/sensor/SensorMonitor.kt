// Stand-in for the bot-manager SDK's sensor collector (not served); see the README.
package sensor

import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the bot-manager SDK's sensor collector (an outside SDK that is not served): it
 * listens to the device's motion sensors and gives the latest readings, with the time, as the
 * sensor data text that the Akamai header carries.
 */
object SensorMonitor : SensorEventListener {
    private val readings = LinkedHashMap<String, FloatArray>()

    fun initialize(application: Application) {
        val manager = application.getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return
        listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD).forEach { type ->
            manager.getDefaultSensor(type)?.let { manager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL) }
        }
    }

    @Synchronized
    fun getSensorData(): String = JSONObject().apply {
        put("time", System.currentTimeMillis())
        readings.forEach { (name, values) -> put(name, JSONArray(values.map { it.toDouble() })) }
    }.toString()

    @Synchronized
    override fun onSensorChanged(event: SensorEvent) {
        readings[event.sensor.name] = event.values.clone()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
