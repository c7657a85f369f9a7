package com.meltatec.client.android.sdk.collection.collectors.device.hardware

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

/**
 * Data object for representing the hardware from the buildInfo object
 *
 * @property hardware the hardware from buildInfo
 */
internal class DeviceHardwareModel(
    val hardware: String
) : StaticCollectionItem() {

    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
        // This ID must stay the same as DeviceHardwareCollector's, otherwise the hardware value
        // lands under the wrong static field name.
        val collectorID = CollectorID.DeviceHardware

        // May throw MissingStaticFieldNameException, as declared above.
        return buildStatic(collectorID.staticFieldName, hardware)
    }
}
