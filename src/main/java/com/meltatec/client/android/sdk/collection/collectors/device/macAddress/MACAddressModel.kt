/*
 * Holds one MAC address string and turns it into a JSONArray through the inherited buildStatic,
 * keyed by the static field name of CollectorID.MACAddress.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.macAddress

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

/**
 * Data object for representing the MAC address
 *
 * @property macAddress a MAC address
 */
internal class MACAddressModel(
    val macAddress: String
) : StaticCollectionItem() {

    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
        // The ID is fixed here rather than passed in, so every MACAddressModel serialises under
        // the same field name.
        val collectorID = CollectorID.MACAddress

        return buildStatic(collectorID.staticFieldName, macAddress)
    }
}
