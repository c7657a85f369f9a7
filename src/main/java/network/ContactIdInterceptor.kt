/*
 * Adds the current session's id as a contactId header to each outgoing request, and leaves
 * responses untouched.
 */
package network

import app.http2.HttpRequestBuilder
import interceptor.BaseInterceptor
import com.rensatec.gema.global.App
import http.Response
import javax.net.ssl.SSLSession

class ContactIdInterceptor : BaseInterceptor {

    override fun verify(domain: String?, sslSession: SSLSession?) = super.verify(domain, sslSession)

    override fun onRequest(request: HttpRequestBuilder) {
        val contactId = App.instance.session?.sessionId

        // When the session or its id is null, the request goes out without this header.
        contactId?.let {
            request.headers = request.headers + (HEADER_CONTACT_ID to it)
        }
    }

    override fun onResponse(response: Response) {}

    companion object {
        private const val HEADER_CONTACT_ID = "contactId"
    }
}
