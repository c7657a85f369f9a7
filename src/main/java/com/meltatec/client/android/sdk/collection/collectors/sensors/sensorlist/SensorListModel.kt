/*
 * Holds a list of sensor strings and serializes it as a static item under the SensorList
 * collector's static field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.sensors.sensorlist

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

class SensorListModel(val sensorList: List<String>) : StaticCollectionItem() {
    /**
     * Declared so that Java callers see the checked MissingStaticFieldNameException that building
     * the static entry may throw.
     */
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
        return buildStatic(CollectorID.SensorList.staticFieldName, JSONArray(sensorList))
    }
}
