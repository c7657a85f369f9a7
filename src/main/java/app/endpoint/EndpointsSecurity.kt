/*
 * Reads endpoint settings from an untyped map; queryParams defaults to empty.
 */
package app.endpoint

data class EndpointsSecurity(private val map: Map<String, Any?>) {

    val queryParams: List<String> = map["queryParams"] as List<String>? ?: emptyList()

    /**
     * Map delegation throws NoSuchElementException when the key is absent.
     */
    val endpoint: String? by map

    val method: String? by map

}
