/*
 * Builds one device platform label from the build manufacturer and model. It returns the label as
 * a ClientPlatformModel under the ClientPlatform ID, gated by enablePlatformFeature.
 */
package com.meltatec.client.android.sdk.collection.collectors.os

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.wrappers.BuildInfo

class ClientPlatformCollector(private val buildInfo: BuildInfo) : OnDemandCollector<ClientPlatformModel>() {
    override val friendlyName = "client_platform"

    override val configKey: ConfigKeys
        get() = ConfigKeys.enablePlatformFeature
    override val collectorID: CollectorID
        get() = CollectorID.ClientPlatform

    override fun runCollection(): ClientPlatformModel {
        val manufacturer = buildInfo.manufacturer
        val model = buildInfo.model

        // Avoids repeating the manufacturer: Acme with model Acme X1 gives Acme X1, and with X1
        // also gives Acme X1. The check is case-sensitive, and an empty manufacturer yields the
        // bare model.
        val platform = if (model.startsWith(manufacturer)) {
            model
        } else {
            "$manufacturer $model"
        }

        return ClientPlatformModel(platform)
    }

}
