/*
 * Wraps a list of JSON objects into one static collection entry, stored under the Bluetooth
 * collector's static field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.hardware

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException

import org.json.JSONArray
import org.json.JSONObject

internal class BluetoothModel(val bluetoothList: List<JSONObject>)
    : StaticCollectionItem(){

    /**
     * The list becomes a single JSONArray in list order. An empty list still passes an empty array
     * to buildStatic.
     */
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
       return buildStatic(CollectorID.Bluetooth.staticFieldName, JSONArray(bluetoothList))
    }
}
