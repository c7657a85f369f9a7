/*
 * Reports whether something is near the device's proximity sensor, and separately holds a
 * screen-off wake lock. start registers this object as the sensor listener and marks it STARTING.
 * The first non-null event moves it to RUNNING and stores the distance. read returns that distance
 * only when the listener is registered and the state is RUNNING, so it throws between start and
 * the first event. stop unregisters the listener and resets the state to STOPPED.
 */
package device.proximity

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager
import android.os.PowerManager

class ProximitySensor(context: Context) : ProximityMonitor {

    private val systemSensorManager: SensorManager? =
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?

    private val powerManager: PowerManager? =
        context.getSystemService(Context.POWER_SERVICE) as PowerManager?

    private var wakeLock: PowerManager.WakeLock? = null

    private lateinit var irSensor: Sensor

    private var registered: Boolean = false

    private var state: SensorState = SensorState.STOPPED

    private var distance: ProximityDistance = ProximityDistance.FAR

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // nothing to do here
    }

    override fun onSensorChanged(event: SensorEvent?) {
        event ?: return

        if (event.values.isEmpty()) {
            throw SensorUnavailableException()
        }

        state = SensorState.RUNNING

        val value = event.values[0]
        // Only an exact 0 reading counts as NEAR; 5.0 or even 0.5 maps to FAR.
        distance = when (value) {
            0f -> ProximityDistance.NEAR
            else -> ProximityDistance.FAR
        }
    }

    @Throws(SensorUnavailableException::class)
    override fun start() {
        val sensorManager =
            this.systemSensorManager ?: throw SensorUnavailableException()

        // Repeated start calls are ignored while starting or running, so the listener is not
        // registered twice.
        if (state == SensorState.STARTING || state == SensorState.RUNNING) return

        irSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)
            ?: throw SensorUnavailableException()
        // If registration fails, registered stays false and read always throws.
        registered = sensorManager.registerListener(this, irSensor, SensorManager.SENSOR_DELAY_NORMAL)

        state = SensorState.STARTING
    }

    @Throws(SensorUnavailableException::class)
    override fun stop() {
        val sensorManager = this.systemSensorManager ?: throw SensorUnavailableException()
        if (state == SensorState.STOPPED) return

        sensorManager.unregisterListener(this)
        state = SensorState.STOPPED
    }

    @Throws(SensorUnavailableException::class)
    override fun read(): ProximityDistance {
        if (!registered || state != SensorState.RUNNING) {
            throw SensorUnavailableException()
        }
        return distance
    }

    override fun releaseWakeLock() {
        wakeLock?.release()
        wakeLock = null
    }

    override fun acquireWakeLock(timeout: Long) {
        // Releasing first means this object holds at most one lock at a time.
        releaseWakeLock()
        wakeLock = powerManager?.newWakeLock(
            PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
            ProximitySensor::class.java.simpleName
        )
        wakeLock?.acquire(timeout)
    }
}
