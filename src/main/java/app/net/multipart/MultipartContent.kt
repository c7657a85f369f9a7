/*
 * Read-only properties; the List type gives callers no way to add parts.
 */
package app.net.multipart

/**
 * A multipart body made up of a type and its ordered parts.
 */
interface MultipartContent {
    val type: MultipartType

    val parts: List<MultipartPart>
}
