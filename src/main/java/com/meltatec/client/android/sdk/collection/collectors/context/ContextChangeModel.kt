/*
 * One context change: the new id, the class and context names, and the time.
 */
package com.meltatec.client.android.sdk.collection.collectors.context

import com.meltatec.client.android.sdk.backend.CollectionItem
import org.json.JSONArray

class ContextChangeModel(
    val contextID: Int,
    val className: String,
    val contextName: String,
    val timestamp: Long,
) : CollectionItem() {
    /**
     * The array positions carry the meaning: [contextID, className, contextName, timestamp].
     */
    override fun toJSONArray(): JSONArray = JSONArray().apply {
        put(contextID)
        put(className)
        put(contextName)
        put(timestamp)
    }
}
