/*
 * Because it is a SensorEventListener, an implementation is itself the sensor's listener; read
 * returns one of the two ProximityDistance values, and SensorState names the listener's stages.
 */
package device.proximity

import android.hardware.SensorEventListener

/** Reads the proximity sensor and holds the screen-off wake lock while something is near. */
interface ProximityMonitor : SensorEventListener {
    fun start()
    fun stop()
    fun read(): ProximityDistance
    fun releaseWakeLock()
    fun acquireWakeLock(timeout: Long)
}

enum class SensorState { STOPPED, STARTING, RUNNING }

enum class ProximityDistance { NEAR, FAR }
