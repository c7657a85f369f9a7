/*
 * Wraps the platform SensorManager, taken from the application context, to list sensors and to add
 * or remove listeners.
 */
package com.meltatec.client.android.sdk.collection

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import com.meltatec.client.android.sdk.core.ApplicationCache

class SensorService internal constructor(applicationCache: ApplicationCache) {
    private val sensorManager = applicationCache.get().getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /**
     * Names of every sensor on the device, which can include several sensors of one type.
     */
    fun getSupportedSensors(): List<String> = sensorManager.getSensorList(Sensor.TYPE_ALL).map { it.name }

    /**
     * False when the device has no sensor of this type.
     */
    fun register(listener: SensorEventListener, sensorType: Int, delayUs: Int, handler: Handler): Boolean {
        val sensor = sensorManager.getDefaultSensor(sensorType) ?: return false
        // Also false when SensorManager refuses the listener. delayUs is the sampling period in
        // microseconds, and events arrive on handler's thread.
        return sensorManager.registerListener(listener, sensor, delayUs, handler)
    }

    fun unregister(listener: SensorEventListener) {
        // Removes the listener from every sensor it was registered for.
        sensorManager.unregisterListener(listener)
    }
}
