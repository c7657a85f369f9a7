/*
 * Builds a DeviceManufacturerModel from buildInfo.manufacturer whenever runCollection is called;
 * the overridden getters supply the collector's ID, its feature config key and its friendly name
 * to OnDemandCollector.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.manufacturer

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.wrappers.BuildInfo

/**
 * Collector responsible for gathering the device manufacturer information
 * from the BuildInfo object
 *
 * @property buildInfo the BuildInfo object
 */
internal class DeviceManufacturerCollector(private val buildInfo: BuildInfo) :
    OnDemandCollector<DeviceManufacturerModel>() {

    /**
     * DeviceManufacturerModel hardcodes the same CollectorID for its JSON field name, so a change
     * to one needs the same change to the other.
     */
    override val collectorID: CollectorID
        get() {
            return CollectorID.DeviceManufacturer
        }

    override val configKey: ConfigKeys
        get() {
            return ConfigKeys.enableDeviceManufacturerFeature
        }

    override val friendlyName: String
        get() {
            return "device_manufacturer"
        }

    /**
     * Returns a fresh model on every call.
     */
    override fun runCollection(): DeviceManufacturerModel {
        return DeviceManufacturerModel(buildInfo.manufacturer)
    }
}
