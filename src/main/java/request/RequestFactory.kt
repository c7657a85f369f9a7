/*
 * Builds an HttpRequestBuilder from a call's method, path and headers, then picks the body by the
 * Content-Type header, whose name is matched ignoring case. Multipart and form bodies need object
 * parameters; anything else becomes the raw JSON text, or no body when parameters are absent or
 * JSON null.
 */
package request

import app.http2.HttpRequestBuilder
import app.net.multipart.MultipartType
import net.jalvovia.HttpMethod
import util.TempFileHelper
import util.findValueIgnoreCase

/**
 * Builds the request of a call that sends a body: JSON by default, a form for
 * application/x-www-form-urlencoded and parts for multipart types, where an object value
 * {filename, contentType, content (Base64)} becomes a file part.
 */
class RequestFactory(private val fileActions: TempFileHelper) {

    fun buildRequest(method: HttpMethod, req: CommandRequest): HttpRequestBuilder {
        val builder = HttpRequestBuilder()
        builder.method = method
        builder.url = req.path()
        builder.headers = req.headers().orEmpty()
        val params = req.params()?.takeIf { !it.isJsonNull }
        val contentType = builder.headers.findValueIgnoreCase("Content-Type")
        // Otherwise the JSON text is sent as bytes with the header's type, or a null body when
        // there are no parameters.
        when {
            params != null && params.isJsonObject && contentType?.startsWith("multipart/") == true ->
                builder.multipart(MultipartType.fromValue(contentType.substringBefore(';').trim())) {
                    params.asJsonObject.entrySet().forEach { (name, value) ->
                        if (value.isJsonObject) {
                            val file = value.asJsonObject
                            // Each file's Base64 content is first written to a temporary file,
                            // which is then passed to the part.
                            addFile(name, file.get("filename").asString, file.get("contentType").asString,
                                fileActions.saveBase64ToTempFile(file.get("content").asString))
                        } else {
                            addField(name, value.asString, null)
                        }
                    }
                }
            // The prefix match on the value is case-sensitive: "Application/x-www-form-urlencoded"
            // falls through to the raw body.
            params != null && params.isJsonObject && contentType?.startsWith("application/x-www-form-urlencoded") == true ->
                builder.form(params.asJsonObject.entrySet().associate { it.key to it.value.asString })
            else -> builder.bytes(params?.toString()?.toByteArray(), contentType)
        }
        return builder
    }
}
