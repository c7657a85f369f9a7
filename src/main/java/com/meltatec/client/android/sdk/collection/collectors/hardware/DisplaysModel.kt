/*
 * Wraps a list of display descriptions, held as JSON objects, into one static collection entry
 * under the Displays collector's static field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.hardware

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException

import org.json.JSONArray
import org.json.JSONObject

internal class DisplaysModel(val displays: List<JSONObject>) : StaticCollectionItem(){

    /**
     * Items keep their list order inside the single JSONArray.
     */
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
         return buildStatic(CollectorID.Displays.staticFieldName, JSONArray(displays))
    }

}
