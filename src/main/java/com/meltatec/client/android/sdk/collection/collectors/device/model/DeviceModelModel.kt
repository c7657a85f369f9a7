package com.meltatec.client.android.sdk.collection.collectors.device.model

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

/**
 * Data object for representing the model from the buildInfo object
 *
 * @property model the model
 */
internal class DeviceModelModel(
    val model: String
) : StaticCollectionItem() {

    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
        // This ID must stay the same as DeviceModelCollector's, or the model value goes out under
        // the wrong field name.
        val collectorID = CollectorID.DeviceModel

        // May throw MissingStaticFieldNameException, which is left for the caller to handle.
        return buildStatic(collectorID.staticFieldName, model)
    }
}
