/*
 * Turns a JSON string into a Deeplink, building a default Gson instance on each call; Gson throws
 * if the JSON is malformed.
 */
package app.deeplink

import app.notification2.Deeplink
import com.google.gson.GsonBuilder

class DeeplinkParser {
    companion object DeeplinkParserCompanion {
        fun parse(jsonAsString: String): Deeplink {
            val builder = GsonBuilder()
            val gson = builder.create()
            val deeplink = gson.fromJson(jsonAsString, Deeplink::class.java)
            return deeplink
        }
    }
}
