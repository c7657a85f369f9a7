/*
 * Follows the same shape as the other BuildInfo collectors: runCollection copies
 * buildInfo.hardware into a DeviceHardwareModel, and the getters override the ID, config key and
 * name declared by OnDemandCollector.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.hardware

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.wrappers.BuildInfo

/**
 * Collector responsible for gathering the hardware information
 * from the BuildInfo object
 *
 * @property buildInfo the BuildInfo
 */
internal class DeviceHardwareCollector(private val buildInfo: BuildInfo) :
    OnDemandCollector<DeviceHardwareModel>() {

    /**
     * Must match CollectorID.DeviceHardware in DeviceHardwareModel, which takes its JSON field
     * name from that ID.
     */
    override val collectorID: CollectorID
        get() {
            return CollectorID.DeviceHardware
        }

    override val configKey: ConfigKeys
        get() {
            return ConfigKeys.enableDeviceHardwareFeature
        }

    override val friendlyName: String
        get() {
            return "device_hardware"
        }

    /**
     * Nothing is cached, so the hardware string is read again on every call.
     */
    override fun runCollection(): DeviceHardwareModel {
        return DeviceHardwareModel(buildInfo.hardware)
    }
}
