/*
 * Gives the proximity collector its sample period and sensor registration delay, each read from
 * the configuration repository on every call under a proximity-specific key; unlike the
 * orientation settings, it overrides no precision or touch-related value.
 */
package com.meltatec.client.android.sdk.collection.collectors.sensors.proximity

import com.meltatec.client.android.sdk.collection.collectors.sensors.SensorCollectorSettings
import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository

@Suppress("ConstructorParameterNaming")
class ProximityCollectorSettings(
    private val configurationRepository: ConfigurationRepository
) : SensorCollectorSettings() {

    override fun getSamplePeriod(): Long =
        configurationRepository.getLong("proximityEventsSamplePeriod")

    override fun getSensorRegistrationDelay(): Int =
        configurationRepository.getInt("proximityEventsSensorRegistrationDelay")
}
