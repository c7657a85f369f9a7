/*
 * Holds one library version string and renders it as a static item keyed by the LibraryVersion
 * collector's static field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.library

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

class LibraryVersionModel(val libraryVersion: String) : StaticCollectionItem() {
    /**
     * Fixed to LibraryVersion, the same ID LibraryVersionCollector reports, so the JSON key
     * matches its collector.
     */
    val collectorID: CollectorID
        get() = CollectorID.LibraryVersion

    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
        return buildStatic(collectorID.staticFieldName, libraryVersion)
    }
}
