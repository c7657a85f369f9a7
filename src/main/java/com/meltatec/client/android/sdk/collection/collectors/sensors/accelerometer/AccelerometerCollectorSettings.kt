/*
 * Each getter reads ConfigurationRepository on every call, so a value set later is seen at the
 * next read.
 */
package com.meltatec.client.android.sdk.collection.collectors.sensors.accelerometer

import com.meltatec.client.android.sdk.collection.collectors.sensors.InteractionSensorSettings
import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository

internal class AccelerometerCollectorSettings(private val configurationRepository: ConfigurationRepository) :
    InteractionSensorSettings() {
    /**
     * Defaults to 100 ms. getLong widens an Int, so a value set as 50 reads as 50L.
     */
    override fun getSamplePeriod(): Long = configurationRepository.getLong("accEventsSamplePeriod")

    /**
     * Defaults to 4 decimals.
     */
    override fun getSensorPrecision(): Int = configurationRepository.getInt("sensorsDecimalPrecisionPoints")

    /**
     * Defaults to 100,000 microseconds, which is 0.1 s.
     */
    override fun getSensorRegistrationDelay(): Int = configurationRepository.getInt("accEventsSensorRegistrationDelay")

    /**
     * Defaults to false, so every sample is sent at once.
     */
    override fun isMotionAroundTouch(): Boolean = configurationRepository.getBoolean("isMotionAroundTouch")

    /**
     * The least change between two readings that is recorded.
     */
    val threshold: Double
        get() = configurationRepository.getDouble("accEventsThreshold")
}
