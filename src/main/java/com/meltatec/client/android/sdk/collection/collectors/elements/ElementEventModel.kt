package com.meltatec.client.android.sdk.collection.collectors.elements

import com.meltatec.client.android.sdk.backend.CollectionItem
import org.json.JSONArray

class ElementEventModel(
        val contextID: Int,
        val eventID: Long,
        val timestamp: Long,
        val type: ElementEventType,
        /**
         * Unique hash code of the view with any type of element.
         */
        val hash: Int,
        val isTrusted: IsTrusted,
        /**
         * length of element value.
         */
        val length: Int,
        /** value of input element*/
        val elementValue: String) : CollectionItem() {

    /**
     * Field order is positional: consumers read by index, so reordering or inserting entries
     * shifts every later field.
     */
    override fun toJSONArray(): JSONArray {
        return JSONArray().apply {
            put(contextID)
            put(eventID)
            put(timestamp)
            // Enums are sent by ordinal, so reordering ElementEventType or IsTrusted constants
            // changes the encoded values.
            put(type.ordinal)
            put(isTrusted.ordinal)
            put(hash)
            put(length)
            put(elementValue)
            put(-1) // constant trailing field
        }
    }

}
