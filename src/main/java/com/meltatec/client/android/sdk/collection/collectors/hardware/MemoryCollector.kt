/*
 * Reports device memory on demand: it reads a raw RAM figure from the hardware service and rounds
 * it into a DeviceMemoryModel.
 */
package com.meltatec.client.android.sdk.collection.collectors.hardware

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.core.device.HardwareService

internal class MemoryCollector(private val hardwareService: HardwareService) :
    OnDemandCollector<DeviceMemoryModel>() {
    override val collectorID: CollectorID
        get() {
            return CollectorID.DeviceMemory
        }

    override val configKey: ConfigKeys
        get() {
            return ConfigKeys.enableMemoryFeature
        }

    override val friendlyName: String
        get() {
            return "device_memory"
        }

    override fun runCollection(): DeviceMemoryModel {
        // Example: 3,000,000 gives log2 of about 21.52, ceiling 22, and 2^22 = 4,194,304, which
        // divided by 1,048,576 is 4.0. Zero also yields 0.0, since log(0) is negative infinity.
        // Negative values skip the formula.
        val gb = hardwareService.getRAM()
        // Round up to the next power of two, then scale down by 1024^2
        val ramGB =
            if (gb >= 0) Math.pow(2.0, Math.ceil(Math.log(gb) / Math.log(2.0))) / Math.pow(1024.0, 2.0) else 0.0
        return DeviceMemoryModel(ramGB)
    }
}
