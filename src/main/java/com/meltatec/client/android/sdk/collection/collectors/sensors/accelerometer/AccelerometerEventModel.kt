/*
 * One accelerometer sample, sent as [contextID, eventID, timestamp, x, y, z]. The axes are already
 * Double, so they need no conversion.
 */
package com.meltatec.client.android.sdk.collection.collectors.sensors.accelerometer

import com.meltatec.client.android.sdk.backend.CollectionItem
import org.json.JSONArray

internal class AccelerometerEventModel(
    val contextID: Int,
    val eventID: Long,
    val timestamp: Long,
    val x: Double,
    val y: Double,
    val z: Double,
) : CollectionItem() {
    override fun toJSONArray(): JSONArray = JSONArray().apply {
        put(contextID)
        put(eventID)
        put(timestamp)
        put(x)
        put(y)
        put(z)
    }
}
