/*
 * Renders one source string as a static item keyed by the DeviceSource static field name, the same
 * ID SourceCollector reports.
 */
package com.meltatec.client.android.sdk.collection.collectors.library

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

class SourceModel(val source: String) : StaticCollectionItem() {
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
        return buildStatic(CollectorID.DeviceSource.staticFieldName, source)
    }
}
