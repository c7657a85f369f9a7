/*
 * Subclasses put their fields in a fixed order in toJSONArray, so each value's meaning comes only
 * from its position in the array.
 */
package com.meltatec.client.android.sdk.backend

import org.json.JSONArray
import org.json.JSONObject

/**
 * One collected record, sent to the service as a positional JSON array.
 */
abstract class CollectionItem {
    abstract fun toJSONArray(): JSONArray

    /**
     * A null value is sent as JSON null, keeping the positions of the fields that follow.
     */
    protected fun clearNull(value: Any?): Any = value ?: JSONObject.NULL
}
