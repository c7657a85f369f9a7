/*
 * Supplies the device product item on demand. The collector's ID, config key and friendly name
 * identify it, and runCollection copies the product string from BuildInfo into a
 * DeviceProductModel.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.product

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.wrappers.BuildInfo

/**
 * Collect the static "device product" collection item to be sent to server.
 */
internal class DeviceProductCollector(private val buildInfo: BuildInfo) : OnDemandCollector<DeviceProductModel>() {

    override val collectorID: CollectorID
        get() = CollectorID.DeviceProduct

    override val configKey: ConfigKeys
        get() = ConfigKeys.enableDeviceProductFeature

    override val friendlyName: String
        get() = "device_product"

    /**
     * Despite the nullable return type, this always returns a model holding whatever
     * buildInfo.product reports.
     */
    override fun runCollection(): DeviceProductModel? = DeviceProductModel(buildInfo.product)
}
