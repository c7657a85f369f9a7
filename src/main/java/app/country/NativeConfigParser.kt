/*
 * Turns a JSON string into a NativeConfig with a default Gson instance built on each call.
 */
package app.country

import app.config2.NativeConfig
import com.google.gson.GsonBuilder

class NativeConfigParser {

    companion object {

        fun parse(jsonAsString: String): NativeConfig {
            val gson = GsonBuilder().create()
            return gson.fromJson(jsonAsString, NativeConfig::class.java)
        }
    }

}
