/*
 * Holds one clipboard event and serializes it as a JSON array whose field positions are fixed by
 * the order of the put calls.
 */
package com.meltatec.client.android.sdk.collection.collectors.clipboard

import com.meltatec.client.android.sdk.backend.CollectionItem
import org.json.JSONArray

class ClipboardEventModel(
    val contextID: Int,
    val eventID : Long,
    val timestamp: Long,
    val eventType: ClipEventType,
    val hash: Int,
    val text: String?
) : CollectionItem() {
    override fun toJSONArray(): JSONArray = JSONArray().apply {
        put(contextID)
        put(eventID)
        put(timestamp)
        // The enum's ordinal is sent instead of its name, e.g. PASTE becomes 1.
        put(eventType.ordinal)
        put(hash)
        put(clearNull(text))
    }
}
