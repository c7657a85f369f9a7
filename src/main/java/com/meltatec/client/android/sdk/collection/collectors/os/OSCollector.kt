/*
 * Reports the OS version string from BuildInfo as an on-demand item, wrapped in an OSModel under
 * the OS collector ID and gated by enableOSVersionFeature.
 */
package com.meltatec.client.android.sdk.collection.collectors.os

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.wrappers.BuildInfo

class OSCollector(private val buildInfo: BuildInfo) : OnDemandCollector<OSModel>() {
    override val friendlyName = "os"

    override val configKey: ConfigKeys
        get() = ConfigKeys.enableOSVersionFeature
    override val collectorID: CollectorID
        get() = CollectorID.OS

    /**
     * Reads the version from BuildInfo on each call instead of keeping a copy.
     */
    override fun runCollection(): OSModel {
        return OSModel(buildInfo.version)
    }

}
