/*
 * Core count as a static item, so 8 cores gives ["cores", 8]. toJSONArray declares the exception
 * because buildStatic throws on a null field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.hardware

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

internal class DeviceCoresModel(val cores: Int) : StaticCollectionItem() {
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray = buildStatic(CollectorID.DeviceCores.staticFieldName, cores)
}
