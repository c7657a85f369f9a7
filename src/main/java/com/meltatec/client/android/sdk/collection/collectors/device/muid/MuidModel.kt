/*
 * Wraps one muid string as a static collection item, which buildStatic serializes under the static
 * field name of CollectorID.MUID.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.muid

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

internal class MuidModel(val muid: String) : StaticCollectionItem() {

    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray = buildStatic(CollectorID.MUID.staticFieldName, muid)
}
