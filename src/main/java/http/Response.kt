/*
 * Implements HttpResponse over a body, headers and status code, and keeps the request that
 * produced it.
 */
package http

import app.http.RequestSpec
import body.ResponseBody

class Response (
    override val body: ResponseBody,
    override val headers: Map<String, String>,
    override val code: Int, val request: RequestSpec, message: String) : HttpResponse {
    /**
     * Must be assigned before it is read, or the lateinit access throws.
     */
    lateinit var handshake: HandshakeInfo
    private var closed: Boolean = false

    fun isClosed(): Boolean {
        return this.closed
    }

    /**
     * Success covers only codes 200 through 299, so 304 or 199 count as failures.
     */
    override fun isSuccessful(): Boolean {
        return when (this.code) {
            in 200..299 -> true
            else -> false
        }
    }

}
