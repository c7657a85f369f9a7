/*
 * Wraps buildInfo.model in a DeviceModelModel on each runCollection call, with getters that fill
 * in the ID, config key and name required by OnDemandCollector.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.model

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.wrappers.BuildInfo

/**
 * Collector responsible for gathering the model information
 * from the BuildInfo object
 *
 * @property buildInfo the buildInfo object
 */
internal class DeviceModelCollector(private val buildInfo: BuildInfo) :
    OnDemandCollector<DeviceModelModel>() {

    /**
     * Paired with CollectorID.DeviceModel inside DeviceModelModel.toJSONArray, so the two must
     * name the same ID.
     */
    override val collectorID: CollectorID
        get() {
            return CollectorID.DeviceModel
        }

    override val configKey: ConfigKeys
        get() {
            return ConfigKeys.enableDeviceModelFeature
        }

    override val friendlyName: String
        get() {
            // Uses the same lowercase snake_case form as the names of the sibling collectors.
            return "device_model"
        }

    override fun runCollection(): DeviceModelModel {
        return DeviceModelModel(buildInfo.model)
    }
}
