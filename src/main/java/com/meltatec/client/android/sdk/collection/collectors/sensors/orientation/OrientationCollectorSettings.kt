/*
 * Answers the orientation collector's tuning questions by reading each value from the
 * configuration repository on every call, so nothing is cached in this class and a changed
 * configuration shows up on the next read.
 */
package com.meltatec.client.android.sdk.collection.collectors.sensors.orientation

import com.meltatec.client.android.sdk.collection.collectors.sensors.InteractionSensorSettings
import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository

@Suppress("ConstructorParameterNaming")
class OrientationCollectorSettings(
    private val configurationRepository: ConfigurationRepository
) : InteractionSensorSettings() {

    override fun getSamplePeriod(): Long =
        configurationRepository.getLong("orientationEventsSamplePeriod")

    /**
     * Unlike the other keys in this class, this one carries no orientation prefix.
     */
    override fun getSensorPrecision(): Int =
        configurationRepository.getInt("sensorsDecimalPrecisionPoints")

    override fun getSensorRegistrationDelay(): Int =
        configurationRepository.getInt("orientationEventsSensorRegistrationDelay")

    override fun isMotionAroundTouch(): Boolean =
        configurationRepository.getBoolean("isMotionAroundTouch")
}
