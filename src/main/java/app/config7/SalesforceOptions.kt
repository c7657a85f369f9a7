/*
 * Holds an optional contact key and two feature switches: push on and geolocation off by default.
 */
package app.config7

data class SalesforceOptions(
    val contactKey: String? = null,
    val enablePush: Boolean = true,
    val enableGeolocation: Boolean = false
) {
    override fun toString() = "Configuration(contactKey=$contactKey, enablePush=$enablePush, enableGeolocation=$enableGeolocation)"
}
