/*
 * Records one change between foreground and background, and serializes it as a positional JSON
 * array.
 */
package com.meltatec.client.android.sdk.collection.collectors.application

import com.meltatec.client.android.sdk.backend.CollectionItem
import org.json.JSONArray

class ApplicationEventModel(
    val contextID: Int,
    val eventID: Long,

    /**
     * Unix time in milliseconds.
     */
    val timestamp: Long,
    val applicationLocation: ApplicationLocation,
) : CollectionItem() {
    override fun toJSONArray(): JSONArray {
        val result = JSONArray()
        result.put(contextID)
        result.put(eventID)
        result.put(timestamp)
        // The ordinal is written, so reordering ApplicationLocation constants changes the encoded
        // value.
        result.put(applicationLocation.ordinal)
        return result
    }
}
