/*
 * Builds SalesforceOptions from a loosely typed map, where a value of the wrong type is treated
 * the same as a missing one.
 */
package app.bridge2

import app.config7.SalesforceOptions

object ConfigParser {
    @JvmStatic
    fun parseConfig(configMap: Map<String, Any?>): SalesforceOptions {
        val setContactKey = configMap["setContactKey"] as? String
        // When the key is missing or not a Boolean, push defaults to on and geolocation defaults
        // to off.
        val enablePush = configMap["enablePush"] as? Boolean ?: true
        val enableGeolocation = configMap["enableGeolocation"] as? Boolean ?: false
        return SalesforceOptions(
            contactKey = setContactKey,
            enablePush = enablePush,
            enableGeolocation = enableGeolocation
        )
    }
}
