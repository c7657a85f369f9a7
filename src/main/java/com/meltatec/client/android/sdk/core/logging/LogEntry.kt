/*
 * Builds a JSON log record holding a sequence number, message, URL and the level's severity, all
 * set at construction.
 */
package com.meltatec.client.android.sdk.core.logging

import org.json.JSONObject

class LogEntry(
    val level: Log.Level,
    msg: String?,
    url: String?,
) : JSONObject() {

    init {
        // The counter is shared by all entries and incremented before use, so the first entry gets
        // sn 1.
        id++
        this.put("sn", id)
        // JSONObject.put with a null value leaves the key absent, so a null msg or url omits that
        // field.
        this.put("msg", msg)
        this.put("url", url)
        this.put("level", level.severity)
    }

    companion object {
        private var id = 0L
    }
}
