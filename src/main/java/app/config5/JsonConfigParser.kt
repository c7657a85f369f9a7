package app.config5

import com.google.gson.GsonBuilder
import salesforce2.SalesforceCountryConfig
import salesforce2.SdkConfig

/**
 * Parser de JSON de configuración del SDK.
 */
class JsonConfigParser {

    companion object {

        /**
         * Parsea el JSON recibido como un arreglo de configuraciones por país.
         */
        fun parse(jsonAsString: String): SdkConfig {
            val gson = GsonBuilder().create()
            // The root must be a JSON array of country entries. Gson throws JsonSyntaxException
            // when the root is an object.
            val format = gson.fromJson(jsonAsString, Array<SalesforceCountryConfig>::class.java)

            return SdkConfig(format)
        }
    }
}
