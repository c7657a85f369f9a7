/*
 * Supplies an on-demand collector that asks the hardware service for the core count and wraps it
 * in a DeviceCoresModel, with its ID, config key and friendly name linking it into the collector
 * framework.
 */
package com.meltatec.client.android.sdk.collection.collectors.hardware

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.core.device.HardwareService

internal class DeviceCoresCollector(private val hardwareService: HardwareService) :
    OnDemandCollector<DeviceCoresModel>() {
    override val collectorID: CollectorID
        get() {
            return CollectorID.DeviceCores
        }

    override val configKey: ConfigKeys
        get() {
            return ConfigKeys.enableCoresFeature
        }

    override val friendlyName: String
        get() {
            return "cores"
        }

    /**
     * Queries the hardware service again on every run. Nothing is cached here, so each result
     * reflects the value reported at that moment.
     */
    override fun runCollection(): DeviceCoresModel {
        return DeviceCoresModel(hardwareService.numberOfCores())
    }
}
