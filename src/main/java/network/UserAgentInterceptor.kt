package network

import app.http2.HttpRequestBuilder
import interceptor.BaseInterceptor
import http.Response
import javax.net.ssl.SSLSession

/**
 * Sets the "User-Agent" header to the network requests.
 *
 * @property userAgent value of the user agent
 */
class UserAgentInterceptor(private val userAgent: String) : BaseInterceptor {

    override fun verify(domain: String?, sslSession: SSLSession?) = super.verify(domain, sslSession)

    override fun onRequest(request: HttpRequestBuilder) {
        // Adding to the map replaces any User-Agent already present in the request headers, so
        // only this value is sent.
        request.headers = request.headers + (HEADER_USER_AGENT_NAME to userAgent)
    }

    override fun onResponse(response: Response) {
    }

    companion object {
        private const val HEADER_USER_AGENT_NAME = "User-Agent"
    }
}
