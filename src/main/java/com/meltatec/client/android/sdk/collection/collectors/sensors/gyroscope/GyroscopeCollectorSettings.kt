/*
 * Supplies gyroscope collector settings by reading each value from the ConfigurationRepository
 * under a fixed key every time a getter is called, so configuration changes show up on the next
 * read.
 */
package com.meltatec.client.android.sdk.collection.collectors.sensors.gyroscope

import com.meltatec.client.android.sdk.collection.collectors.sensors.InteractionSensorSettings
import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository

internal class GyroscopeCollectorSettings(private val configurationRepository: ConfigurationRepository) : InteractionSensorSettings() {

    override fun getSamplePeriod(): Long = configurationRepository.getLong("gyroEventsSamplePeriod")

    override fun getSensorPrecision(): Int = configurationRepository.getInt("sensorsDecimalPrecisionPoints")

    override fun getSensorRegistrationDelay(): Int = configurationRepository.getInt("gyroEventsSensorRegistrationDelay")

    /**
     * Declared here rather than overridden, so only code that holds a GyroscopeCollectorSettings
     * reference can read it.
     */
    val threshold: Double
        get() = configurationRepository.getDouble("gyroEventsThreshold")

    override fun isMotionAroundTouch(): Boolean = configurationRepository.getBoolean("isMotionAroundTouch");


}
