/*
 * Sends HTTP requests synchronously through OkHttp and wraps the replies. A request passes through
 * every registered interceptor, then executeRequest checks connectivity, builds the OkHttp
 * request, executes it and hands the reply to processResponse. There the interceptors see the
 * wrapped response and can force the request to run again. A non-success status becomes a
 * NetworkException. Cookies live in cookieManager, which isReady clears.
 */
package app.network2

import android.content.Context
import android.util.Log
import app.http.RequestSpec
import app.http2.HttpRequestBuilder
import app.network.DefaultNetworkMonitor
import app.network.EventDispatcher
import app.network.NetworkMonitor
import app.pinning.PinningCatalog
import content.ResponseContent
import errors.NetworkException
import errors.NoNetworkException
import errors.SecureConnectionException
import http.Handshake
import http.HandshakeInfo
import http.HttpResponse
import http.Response
import interceptor.BaseInterceptor
import java.io.IOException
import java.net.CookieManager
import java.net.CookiePolicy
import javax.net.ssl.SSLException
import net.ralmero.HostnameVerifyingInterceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.Request

class NetworkClient(
    context: Context,
    client: OkHttpClient? = null,
    pinningCatalog: PinningCatalog? = null,
    private val cookieManager: CookieManager = CookieManager(null, CookiePolicy.ACCEPT_ALL),
    private val connectionChecker: NetworkMonitor = DefaultNetworkMonitor(context)
) : EventDispatcher {

    /**
     * Filled by onEvent and walked in registration order on every request and response, so an
     * interceptor added twice runs twice. The same list is also given to the network interceptor
     * when the client is built.
     */
    private val interceptors = mutableListOf<BaseInterceptor>()
    private val client: OkHttpClient

    init {
        // Every client keeps its cookies in cookieManager, so isReady can clear them.
        val builder = (client?.newBuilder() ?: OkHttpClient.Builder())
            .cookieJar(JavaNetCookieJar(cookieManager))

        builder.addNetworkInterceptor(HostnameVerifyingInterceptor(
            context = context,
            pinningCatalog = pinningCatalog,
            interceptors = interceptors
        ))

        this.client = builder.build()
    }

    /**
     * removeAll returns a Boolean, so this is true whenever a cookie store exists, whether or not
     * it held cookies, and false only when there is no store.
     */
    override fun isReady(): Boolean {
        return cookieManager.cookieStore?.removeAll() != null
    }

    override fun handleRequest(networkRequest: RequestSpec): HttpResponse {
        // The cast requires networkRequest to be an HttpRequestBuilder; request always passes one.
        interceptors.forEach { it.onRequest(networkRequest as HttpRequestBuilder) }
        return executeRequest(networkRequest)
    }

    override fun onEvent(interceptor: BaseInterceptor) {
        interceptors.add(interceptor)
    }

    //region Private
    private fun buildRequest(networkRequest: RequestSpec): Request {
        val builder = Request.Builder().url(networkRequest.url)

        builder.applyMethod(
            networkRequest.method,
            networkRequest.body
        )

        builder.addHeaders(
            networkRequest.headers
        )

        return builder.build()
    }

    /**
     * A plain HTTP exchange has no TLS handshake, so it yields an empty handshake: no
     * certificates, an empty cipher suite and no URL.
     */
    private fun extractBody(response: okhttp3.Response): HandshakeInfo {
        return response.handshake?.let { body ->
            Handshake(
                body.peerCertificates,
                body.cipherSuite.toString(),
                response.request.url.toUrl()
            )
        } ?: Handshake(listOf(), "", null)
    }

    private fun executeRequest(networkRequest: RequestSpec): HttpResponse {
        // Connectivity is checked before every attempt, retries included, and no request is built
        // when the network is down.
        if (connectionChecker.isNetworkAvailable().not()) {
            throw NoNetworkException()
        } else {
            try {
                val request = buildRequest(networkRequest)
                val response = client.newCall(request).execute()
                return processResponse(networkRequest, response)
            } catch (e: SSLException) {
                Log.e(TAG, e.message, e)
                throw SecureConnectionException(networkRequest.url, e.message.orEmpty())
            } catch (e: IOException) {
                Log.e(TAG, e.message, e)
                throw NetworkException(cause = e)
            }

        }
    }

    @Throws(NetworkException::class)
    private fun processResponse(
        networkRequest: RequestSpec,
        response: okhttp3.Response
    ): HttpResponse {
        val responseHttp = Response(
            ResponseContent(response.body),
            response.headersToMap(),
            response.code,
            networkRequest,
            response.message
        ).apply {
            handshake = extractBody(response)
        }

        // The first interceptor that closes the response ends the loop, and later interceptors
        // never see that response. The retry's result is returned as is, because the recursive
        // call runs its own status check.
        interceptors.forEach { interceptor ->
            interceptor.onResponse(responseHttp)
            // If an interceptor flagged the response, its request is executed again
            if (responseHttp.isClosed()) {
                return executeRequest(responseHttp.request)
            }
        }

        // This check runs only after every interceptor has passed. OkHttp treats 200 to 299 as
        // success, so a 404 throws here with the wrapped response attached.
        if (response.isSuccessful.not()) {
            throw NetworkException(response.message, responseHttp)
        } else {
            return responseHttp
        }
    }
    //endregion

    companion object {
        private val TAG = NetworkClient::class.java.simpleName
    }

    /**
     * The lambda fills a fresh builder, and handleRequest then sends it, so interceptors apply to
     * these requests too.
     */
    fun request(requestBlock: (HttpRequestBuilder) -> Unit): HttpResponse {
        val builder = HttpRequestBuilder()
        requestBlock(builder)
        return handleRequest(builder)
    }
}
