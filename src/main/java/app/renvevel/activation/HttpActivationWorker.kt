/*
 * Sends activation requests over HTTP through one NetworkClient built from the configuration, with
 * the endpoint timeout applied to connect, read and write and the configured pinning catalog;
 * callers describe each request in a builder block.
 */
package app.renvevel.activation

import app.network2.NetworkClient
import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig
import http.HttpResponse
import app.http2.HttpRequestBuilder
import renvevel.api.HttpClientFactory
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The HTTP activation worker
 * @param config The RenveVel configuration
 */
internal class HttpActivationWorker(private val config: RenveVelConfig) : HttpClientFactory {

    /**
     * Built once per worker, so every request from this instance shares one OkHttp client; timeout
     * is read as seconds.
     */
    private val client = NetworkClient(
        context = config.context,
        client = OkHttpClient.Builder()
            .connectTimeout(config.endpoint.timeout, TimeUnit.SECONDS)
            .readTimeout(config.endpoint.timeout, TimeUnit.SECONDS)
            .writeTimeout(config.endpoint.timeout, TimeUnit.SECONDS)
            .build(),
        pinningCatalog = config.pinningCatalog
    )

    /**
     * Errors thrown here reach the caller, which both activation services turn into a Failure.
     */
    override fun createResponse(requestBlock: HttpRequestBuilder.() -> Unit): HttpResponse =
        client.request(requestBlock)
}
