/*
 * Blocks any request unless its connection has a TLS handshake accepted for the request host,
 * either by the pinning verifier or, failing that, by every given interceptor. Accepted requests
 * proceed unchanged.
 */
package net.ralmero

import android.content.Context
import app.devicecheck.DetectorHost
import app.pinning.PinningCatalog
import interceptor.BaseInterceptor
import okhttp3.Connection
import okhttp3.Handshake
import okhttp3.Interceptor
import okhttp3.Response

class HostnameVerifyingInterceptor(context: Context, pinningCatalog: PinningCatalog?, private val interceptors: List<BaseInterceptor>) : Interceptor {
    /**
     * Built only when a catalog is given; building it also schedules catalog updates at the
     * catalog's interval, and a checker is then taken from the detector host.
     */
    private val verifier = pinningCatalog?.let {
        val disposable = DetectorHost(context, it.resCatalog, it.assetCatalog).apply {
            updateDetector.scheduleUpdate(it.updateInterval)
        }
        disposable.newChecker()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // chain.connection() is null for OkHttp application interceptors, so this interceptor must
        // be added as a network interceptor. A missing connection or handshake, as on plain HTTP,
        // throws before the request is passed on.
        val exchange: Connection = chain.connection() ?: throw SecurityException("Connection not allowed")
        val connection: Handshake = exchange.handshake() ?: throw SecurityException("Connection not allowed")
        // Wraps the handshake data so the SSLSession-based verify calls can be used.
        val sslSession = FixedSslSession(connection.peerCertificates, connection.cipherSuite.javaName)
        val host = chain.request().url.host
        // A configured pinning verifier decides; otherwise every interceptor has to accept the host
        val allowed = verifier?.hostnameVerifier?.verify(host, sslSession)
            ?: interceptors.all { it.verify(host, sslSession) }
        if (!allowed) {
            throw SecurityException("Connection to [$host] is not allowed")
        }
        return chain.proceed(chain.request())
    }
}
