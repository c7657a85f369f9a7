/*
 * Builds an AkamaiConfig from JSON text with a default Gson instance.
 */
package app.config4

import com.google.gson.GsonBuilder
import app.config.AkamaiConfig

class AkamaiConfigParser {
    companion object {
        fun parse(jsonAsString: String): AkamaiConfig {
            return GsonBuilder().create().fromJson(jsonAsString, AkamaiConfig::class.java)
        }
    }
}
