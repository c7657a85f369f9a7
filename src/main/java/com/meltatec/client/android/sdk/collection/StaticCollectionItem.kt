/*
 * Subclasses pass their CollectorID's field name and their value to buildStatic from toJSONArray.
 */
package com.meltatec.client.android.sdk.collection

import com.meltatec.client.android.sdk.backend.CollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

/**
 * A value collected once per session, sent as [field name, value].
 */
abstract class StaticCollectionItem : CollectionItem() {
    @Throws(MissingStaticFieldNameException::class)
    protected fun buildStatic(staticFieldName: String?, value: Any?): JSONArray {
        if (staticFieldName == null) {
            throw MissingStaticFieldNameException("The collector has no static field name")
        }
        // A null value still sends the name: buildStatic("cores", null) gives ["cores", null].
        return JSONArray().put(staticFieldName).put(clearNull(value))
    }
}
