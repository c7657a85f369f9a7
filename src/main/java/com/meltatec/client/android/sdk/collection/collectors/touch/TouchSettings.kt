/*
 * Reads two touch-collection options from the configuration repository afresh on each property
 * access rather than caching them.
 */
package com.meltatec.client.android.sdk.collection.collectors.touch

import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository

internal class TouchSettings constructor(private val configurationRepository: ConfigurationRepository) {
    val enableGlobalTouchCollectionMode: Boolean
        get() {
            return configurationRepository.getBoolean("enableGlobalTouchCollectionMode")
        }

    val touchSizePrecision: Int
        get() {
            return configurationRepository.getInt("touchSizePrecision")
        }
}
