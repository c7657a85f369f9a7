/*
 * Maps web configuration ids to addresses.
 */
package app.config6

data class WebConfigurationSet(
    val webs: Map<String, String> = emptyMap()
) {
    /**
     * A null id reads the key "url", and a missing key falls back to the built-in asset address.
     */
    fun getConfiguration(id: String?) =
        WebConfiguration(webs[id ?: "url"] ?: "https://appassets.androidplatform.net/assets/www/index.html")
}
