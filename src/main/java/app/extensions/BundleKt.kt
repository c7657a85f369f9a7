package app.extensions

import android.os.Bundle

import org.json.JSONException
import org.json.JSONObject

/**
 * Parse extra as json
 */
fun Bundle.toJson(): JSONObject {
    val json = JSONObject()
    val keys = keySet()
    for (key in keys) {
        try {
            val value = get(key)
            // Nested bundles are converted recursively so they become nested JSON objects rather
            // than plain strings.
            json.put(key, JSONObject.wrap(if (value is Bundle) value.toJson() else get(key)))
        } catch (e: JSONException) {
            // Entries that can't be stored are skipped
        }
    }
    return json
}
