/*
 * Reads the quoted multipart boundary from Content-Type, returning null when the header or quoted
 * boundary is missing, and builds that header.
 */
package app.net.multipart2

import http.HttpResponse

fun HttpResponse.extractBoundary(): String? {
    val contentType = headers["Content-Type"] ?: headers["content-type"] ?: return null
    return runCatching {
        Regex(""".+boundary="(.+)"""")
            .find(contentType)!!
            .destructured.component1()
    }.getOrNull()
}

internal fun buildContentType(uuid: String) =
    "multipart/mixed; boundary=\"$uuid\";charset=UTF-8"
