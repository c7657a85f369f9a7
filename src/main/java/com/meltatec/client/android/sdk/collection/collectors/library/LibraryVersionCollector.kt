/*
 * Reports a version string fixed at construction as an on-demand item, tagged with the
 * LibraryVersion collector ID and gated by enableVersionFeature.
 */
package com.meltatec.client.android.sdk.collection.collectors.library

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector

class LibraryVersionCollector(private val versionName: String) : OnDemandCollector<LibraryVersionModel>() {
    override val friendlyName = "version_client"

 override val configKey: ConfigKeys
     get() = ConfigKeys.enableVersionFeature
 override val collectorID: CollectorID
     get() = CollectorID.LibraryVersion

    /**
     * Does no lookup: each call wraps the same constructor string, unchanged, in a new model.
     */
    override fun runCollection(): LibraryVersionModel {
        return LibraryVersionModel(versionName)
    }

}
