/*
 * isSuccessful is a method of its own, so each implementation decides which status codes count as
 * success.
 */
package http

import body.ResponseBody

/**
 * HTTP response view: body, status code, headers and a success flag.
 */
interface HttpResponse {
    val body: ResponseBody

    val code: Int

    val headers: Map<String, String>

    fun isSuccessful(): Boolean
}
