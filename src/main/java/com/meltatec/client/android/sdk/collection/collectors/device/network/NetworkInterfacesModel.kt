/*
 * Packages a list of network-interface JSON objects as one static collection item, which
 * buildStatic serializes under the NetworkInterfaces field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.network

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray
import org.json.JSONObject

internal class NetworkInterfacesModel(val networkInterfaces: List<JSONObject>) : StaticCollectionItem() {

    /**
     * JSONArray(networkInterfaces) builds a fresh array from the list, so an empty list becomes an
     * empty array.
     */
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray = buildStatic(CollectorID.NetworkInterfaces.staticFieldName, JSONArray(networkInterfaces))
}
