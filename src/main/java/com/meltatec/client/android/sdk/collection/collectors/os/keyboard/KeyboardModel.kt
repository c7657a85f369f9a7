/*
 * Renders a list of keyboard names as one static item keyed by the Keyboards static field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.os.keyboard

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

class KeyboardModel(val keyboardList: List<String>) : StaticCollectionItem() {
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
        // Wrapping the list in a JSONArray keeps the value an array. An empty list gives an empty
        // array.
        return buildStatic(CollectorID.Keyboards.staticFieldName, JSONArray(keyboardList))
    }
}
