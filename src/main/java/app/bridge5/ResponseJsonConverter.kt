/*
 * Sends a request through the dispatcher and packs the response into a JSON object. When no
 * multipart boundary is found, the whole body becomes one string and is passed to ErrorFactory
 * under both "response" and "data", with the headers and status code. When a boundary exists, the
 * body is split into parts. Each part is converted to its headers, content, filename and content
 * type, and nested under response.data.parts beside the headers and status.
 */
package app.bridge5

import app.http.RequestSpec
import app.net.multipart2.buildContentType
import app.net.multipart2.extractBoundary
import app.network.EventDispatcher
import app.result6.ErrorFactory
import http.HttpResponse
import net.syvevex.ResponseWrapper
import org.json.JSONArray
import org.json.JSONObject
import util.JsonUtils
import util.findValueIgnoreCase

class ResponseJsonConverter(
    private val client: EventDispatcher,
    private val base64Encoder: Base64Encoder = Base64Encoder(),
) : EndPoint {

    /**
     * Readiness is read from the dispatcher on every access.
     */
    override val isConnected: Boolean
        get() = client.isReady

    override fun execute(request: RequestSpec): JSONObject {
        val response = client.handleRequest(request)

        val responseHeaders = JsonUtils.toJson(response.headers)
        val contentType = response.headers.findValueIgnoreCase("Content-Type")
        val boundary = response.extractBoundary()

        // A null boundary selects the single-body path, and any boundary selects the multipart
        // path.
        if (boundary == null) {
            val bodyContent = response.body.readBodyContent(contentType, base64Encoder)

            return ErrorFactory.buildMapResponse(
                mapOf(
                    "headers" to responseHeaders.toString(),
                    "response" to bodyContent,
                    "data" to bodyContent,
                    "status" to response.code
                )
            )
        }

        return response.buildMultipartJson(
            boundary = boundary,
            base64Encoder = base64Encoder
        )
    }

    private fun HttpResponse.buildMultipartJson(
        boundary: String,
        base64Encoder: Base64Encoder,
    ): JSONObject {
        val multipartBoundary = buildContentType(boundary)
        val responseHeaders = JsonUtils.toJson(this.headers)

        val parts = ResponseWrapper(this)
            .parser
            .parseParts(multipartBoundary, true)
            .map { it.toPartJson(base64Encoder) }

        return JSONObject().apply {
            // Headers are stored as a JSON string, not an object, as in the single-part branch.
            put("headers", responseHeaders.toString())
            put("response", JSONObject().apply {
                put("data", JSONObject().apply {
                    put("parts", JSONArray(parts))
                })
            })
            put("status", this@buildMultipartJson.code)
        }
    }
}
