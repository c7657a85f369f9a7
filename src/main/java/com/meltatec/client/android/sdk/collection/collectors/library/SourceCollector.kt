/*
 * Supplies a source string given at construction as an on-demand item: runCollection wraps it in a
 * SourceModel under the DeviceSource collector ID, gated by enableSourceFeature.
 */
package com.meltatec.client.android.sdk.collection.collectors.library

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector

class SourceCollector(
    val source: String
) : OnDemandCollector<SourceModel>() {
    override val configKey: ConfigKeys
        get() = ConfigKeys.enableSourceFeature
    override val collectorID: CollectorID
        get() = CollectorID.DeviceSource
    override val friendlyName: String = "device_source"


    override fun runCollection(): SourceModel {
        return SourceModel(source)
    }


}
