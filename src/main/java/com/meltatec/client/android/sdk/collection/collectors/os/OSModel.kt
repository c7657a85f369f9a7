/*
 * Renders one OS version string as a static item keyed by the OS collector's static field name,
 * declaring MissingStaticFieldNameException as possible.
 */
package com.meltatec.client.android.sdk.collection.collectors.os

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

class OSModel(val os: String) : StaticCollectionItem() {
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
        return buildStatic(CollectorID.OS.staticFieldName, os)
    }
}
