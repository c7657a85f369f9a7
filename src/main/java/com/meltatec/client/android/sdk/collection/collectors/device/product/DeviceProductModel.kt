package com.meltatec.client.android.sdk.collection.collectors.device.product

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

/**
 * The DeviceProduct collection item represents the product name
 * reported by the device build info.
 */
internal class DeviceProductModel(val product: String) : StaticCollectionItem() {

    /**
     * Throws when the DeviceProduct collector ID has no static field name, so callers must handle
     * a failed serialization.
     */
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray = buildStatic(CollectorID.DeviceProduct.staticFieldName, product)
}
