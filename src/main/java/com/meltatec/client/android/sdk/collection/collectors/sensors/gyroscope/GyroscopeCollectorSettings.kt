package com.meltatec.client.android.sdk.collection.collectors.sensors.gyroscope

import com.meltatec.client.android.sdk.collection.collectors.sensors.InteractionSensorSettings
import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository

internal class GyroscopeCollectorSettings(private val configurationRepository: ConfigurationRepository) : InteractionSensorSettings() {

    override val samplePeriod: Long
        get() = configurationRepository.getLong("gyroEventsSamplePeriod")

    /**
     * This key has no gyroscope prefix, so the precision setting is shared with other sensors.
     */
    override val sensorPrecision: Int
        get() = configurationRepository.getInt("sensorsDecimalPrecisionPoints")

    override val sensorRegistrationDelay: Int
        get() = configurationRepository.getInt("gyroEventsSensorRegistrationDelay")

    /**
     * Unlike the other values here, this one is not an override of the base settings; the
     * collector reads it directly. Like the others, each access queries the repository again.
     */
    val threshold: Double
        get() = configurationRepository.getDouble("gyroEventsThreshold")

    override val isMotionAroundTouch: Boolean
        get() = configurationRepository.getBoolean("isMotionAroundTouch");


}
