/*
 * Keeps the latest proximity reading as NEAR or FAR and holds at most one timed proximity wake
 * lock. Readings change only between start and stop; before the first event the state is FAR.
 */
package proximity

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.PowerManager
import sensor.ProximityState

/**
 * Follows the device's proximity sensor between start and stop, and turns the screen off while
 * something is near, for a given time, through a proximity wake lock.
 */
class ProximityManager(private val adapter: ProximityContextAdapter) : SensorEventListener {

    @Volatile
    private var state = ProximityState.FAR
    private var wakeLock: PowerManager.WakeLock? = null

    /** Throws UnsupportedOperationException on a device without a proximity sensor. */
    fun start() {
        val sensor = adapter.proximitySensor() ?: throw UnsupportedOperationException("No proximity sensor")
        adapter.sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    fun stop() {
        adapter.sensorManager.unregisterListener(this)
    }

    fun getProximity(): ProximityState = state

    fun enableScreenOffWhenNear(timeout: Long) {
        // Releasing any earlier lock first keeps a single lock; acquire(timeout) lets it lapse on
        // its own after that many milliseconds.
        disableScreenOffWhenNear()
        wakeLock = adapter.powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, WAKE_LOCK_TAG)
            .apply { acquire(timeout) }
    }

    fun disableScreenOffWhenNear() {
        // A lock whose timeout has passed is no longer held, so it is only dropped.
        wakeLock?.takeIf { it.isHeld }?.release()
        wakeLock = null
    }

    // A distance below the sensor's range (or 5 cm on sensors with a wider one) counts as near.
    override fun onSensorChanged(event: SensorEvent) {
        // E.g. a range of 8 gives threshold 5, so a reading of 3 is NEAR; a range of 1 gives
        // threshold 1, so 1 is FAR.
        val near = event.values[0] < minOf(event.sensor?.maximumRange ?: NEAR_DISTANCE_CM, NEAR_DISTANCE_CM)
        state = if (near) ProximityState.NEAR else ProximityState.FAR
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    private companion object {
        const val NEAR_DISTANCE_CM = 5f
        const val WAKE_LOCK_TAG = "app:proximity"
    }
}
