/*
 * toJson hands the map unchanged to JSONObject's map constructor.
 */
package util

import org.json.JSONObject

object JsonUtils {
    /** The map as a JSON object. */
    fun toJson(map: Map<String, *>): JSONObject = JSONObject(map)
}
