/*
 * Forwards every HttpResponse member to the wrapped response and adds a multipart parser over its
 * body.
 */
package net.syvevex

import http.HttpResponse
import body.ResponseBody

class ResponseWrapper(
    private val response: HttpResponse,
) : HttpResponse by response {

    val parser: MultipartParser =
        MultipartParser(response.body.inputStream)

    override val body: ResponseBody
        get() = response.body
}
