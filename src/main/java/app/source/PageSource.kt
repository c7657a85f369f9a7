/*
 * Describes where page content comes from, built from a map whose "source" key picks the variant.
 */
package app.source

sealed class PageSource {
    data class PlainText(val content: String) : PageSource()
    data class Raw(val content: String, val filename: String?) : PageSource()
    data class Res(val filename: String) : PageSource()
    data class Www(val filename: String) : PageSource()

    companion object {
        fun parse(map: Map<String, Any?>): PageSource {
            // "url" and "compound_url" both become PlainText holding "content". Required fields
            // that are missing or not strings make the cast throw. Only the Raw filename may be
            // absent, and it becomes null.
            return when (map["source"]) {
                "raw" -> Raw(
                        map["content"] as String,
                        map["filename"] as? String
                )
                "res" -> Res(map["filename"] as String)
                "www" -> Www(map["filename"] as String)
                "url",
                "compound_url" -> PlainText(
                        map["content"] as String
                )
                else -> throw IllegalArgumentException(
                        "Unknown source `${map["source"]}`."
                )
            }
        }
    }
}
