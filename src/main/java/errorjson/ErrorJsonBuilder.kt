/*
 * Builds an error JSONObject from ErrorFactory using the code 901 and the message, then adds the
 * status and, only when they are non-null, the headers and the response body.
 */
package errorjson

import app.result6.ErrorFactory

import org.json.JSONObject

object ErrorJsonBuilder {
    fun buildErrorJson(status: Int, message: String, headers: String? = null, body: String? = null): JSONObject {
        val json: JSONObject = ErrorFactory.buildResponse(901, message)
        json.put("status", status)
        headers?.let { json.put("headers", it) }
        body?.let { json.put("response", it) }
        return json
    }
}
