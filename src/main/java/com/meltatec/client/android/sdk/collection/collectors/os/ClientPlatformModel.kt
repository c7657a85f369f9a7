/*
 * Renders the combined platform label as a static item keyed by the ClientPlatform static field
 * name; toJSONArray declares MissingStaticFieldNameException.
 */
package com.meltatec.client.android.sdk.collection.collectors.os

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

class ClientPlatformModel(val platform: String) : StaticCollectionItem() {
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
        return buildStatic(CollectorID.ClientPlatform.staticFieldName, platform)
    }
}
