/*
 * Turns the app's request description into OkHttp builder calls and flattens OkHttp response
 * headers into a map. The body is built from the HttpBody variant first, and the HTTP method is
 * applied after it.
 */
package app.network2

import app.http2.HttpBody
import app.net.multipart.MultipartContent
import app.net.multipart.PartBody as PartContent
import net.jalvovia.HttpMethod
import okhttp3.FormBody
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * For each header, this passes the key and value to the builder's addHeader(key, value) in map order.
 */
fun Request.Builder.addHeaders(headers: Map<String, String>) = putHeaders(headers)

fun Request.Builder.applyMethod(
    method: HttpMethod,
    reqBody: HttpBody
) = applyMethodAndBody(method, reqBody)

fun Response.headersToMap() = responseHeadersMap()

//region Private
private fun Request.Builder.putHeaders(headers: Map<String, String>) {
    headers.forEach { (key, value) ->
        addHeader(key, value)
    }
}

private fun Request.Builder.applyMethodAndBody(
    method: HttpMethod,
    reqBody: HttpBody
) {
    // The body is built even for GET and HEAD, which then discard it.
    val requestBody = when (reqBody) {
        is HttpBody.BytesBody -> reqBody.createRequestBody()
        is HttpBody.MultipartBody -> reqBody.buildMultipartBody()
        is HttpBody.FormBody -> buildFormBody(reqBody)
    }
    when (method) {
        HttpMethod.POST -> post(requestBody)
        HttpMethod.PUT -> put(requestBody)
        HttpMethod.PATCH -> patch(requestBody)
        HttpMethod.HEAD -> head()
        HttpMethod.DELETE -> delete(requestBody)
        HttpMethod.GET -> get()
        else -> { /*nothing to modify*/ }
    }
}

private fun Response.responseHeadersMap(): Map<String, String> {
    // For a repeated header name, headers[name] returns its last value, so earlier values are
    // dropped.
    return headers.names()
        .map { name -> name to headers[name]!! }
        .toMap()
}

private fun HttpBody.BytesBody.createRequestBody(): RequestBody {
    // A missing content type defaults to JSON, and missing bytes give an empty body.
    val mediaType = contentType ?: "application/json"
    return (bytes ?: byteArrayOf()).toRequestBody(
        mediaType.toMediaTypeOrNull()
    )
}

fun buildFormBody(reqBody: HttpBody.FormBody): RequestBody {
    return FormBody.Builder()
        .apply {
            // Fields are added in the iteration order of values.
            reqBody.values.forEach { (key, value) -> add(key, value) }
        }.build()
}

private fun MultipartContent.buildMultipartBody(): RequestBody {
    return MultipartBody.Builder()
        .setType(type.value.toMediaTypeOrNull()!!)
        .apply {
            parts.forEach { part ->
                val partBody = when (val body = part.body) {
                    is PartContent.Bytes -> body.content.toRequestBody(
                        body.contentType?.toMediaTypeOrNull()
                    )
                    is PartContent.FileContent -> body.file.asRequestBody(
                        body.contentType?.toMediaTypeOrNull()
                    )
                }

                addPart(part.headers.toHeaders(), partBody)
            }
        }.build()
}
//endregion
