/*
 * One long press, sent as [contextID, eventID, timestamp, x, y].
 */
package com.meltatec.client.android.sdk.collection.collectors.gestures

import com.meltatec.client.android.sdk.backend.CollectionItem
import org.json.JSONArray

internal class LongPressEventModel(
    val contextID: Int,
    val eventID: Long,
    val timestamp: Long,
    val x: Float,
    val y: Float,
) : CollectionItem() {
    override fun toJSONArray(): JSONArray = JSONArray().apply {
        put(contextID)
        put(eventID)
        put(timestamp)
        // The coordinates are stored as Double, so 0.1f becomes 0.10000000149011612.
        put(x.toDouble())
        put(y.toDouble())
    }
}
