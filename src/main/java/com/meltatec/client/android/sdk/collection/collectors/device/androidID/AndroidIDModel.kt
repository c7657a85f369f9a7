/*
 * Wraps the device's Android ID as a static collection item serialized under the AndroidID
 * collector's static field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.androidID

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

class AndroidIDModel(val androidID: String) : StaticCollectionItem() {
    /**
     * The Throws annotation exposes MissingStaticFieldNameException to Java callers as a checked
     * exception.
     */
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray = buildStatic(CollectorID.AndroidID.staticFieldName, androidID)
}
