package com.meltatec.client.android.sdk.collection.collectors.device.manufacturer

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

/**
 * Data object for representing the manufacturer from the buildInfo object
 *
 * @property manufacturer the manufacturer from buildInfo
 */
internal class DeviceManufacturerModel(
    val manufacturer: String
) : StaticCollectionItem() {

    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
        // This ID must match DeviceManufacturerCollector's, or the manufacturer is stored under a
        // different static field name.
        val collectorID = CollectorID.DeviceManufacturer

        // Declared to throw MissingStaticFieldNameException, so callers must be ready for it.
        return buildStatic(collectorID.staticFieldName, manufacturer)
    }
}
