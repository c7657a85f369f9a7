/*
 * A mutable RequestSpec that holds the method, URL and headers. Each of the three body helpers
 * replaces whatever body was set before it.
 */
package app.http2

import app.http.RequestSpec
import app.net.multipart.MultipartType
import net.jalvovia.HttpMethod

class HttpRequestBuilder : RequestSpec {
    /**
     * If nothing is set, the request is a POST with an empty URL, no headers and a null bytes
     * body.
     */
    override var method: HttpMethod = HttpMethod.POST
    override var url: String = ""
    override var headers: Map<String, String> = emptyMap()
    override var body: HttpBody = HttpBody.BytesBody(null)

    fun multipart(
        type: MultipartType,
        block: HttpBody.MultipartBody.() -> Unit
    ) {
        // The block fills the new multipart body before that body becomes the request body.
        body = HttpBody.MultipartBody(type).apply(block)
    }

    fun bytes(bytes: ByteArray?, contentType: String? = null) {
        body = HttpBody.BytesBody(bytes, contentType)
    }

    fun form(values: Map<String, String>) {
        body = HttpBody.FormBody(values)
    }
}
