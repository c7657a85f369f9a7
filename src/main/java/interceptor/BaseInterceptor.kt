/*
 * verify defaults to true, so an interceptor that does not override it accepts every host;
 * onRequest gets the builder, so it can change the request.
 */
package interceptor

import app.http2.HttpRequestBuilder
import http.Response
import javax.net.ssl.SSLSession

/**
 * A step of the network client's pipeline: it sees each request before it is sent and each
 * response before it is returned, and may refuse a connection's host.
 */
interface BaseInterceptor {
    fun onRequest(request: HttpRequestBuilder)

    fun onResponse(response: Response)

    fun verify(domain: String?, sslSession: SSLSession?): Boolean = true
}
