/*
 * Attaches a device id from the injected provider as a thirdparty-deviceid header to each request,
 * and leaves responses unchanged.
 */
package network

import app.http2.HttpRequestBuilder
import interceptor.BaseInterceptor
import app.result.ApiResult
import app.sdk.DeviceIdProvider
import http.Response
import javax.net.ssl.SSLSession

class ThirdPartyDeviceIdInterceptor(private val deviceIdProvider: DeviceIdProvider?) : BaseInterceptor {

    override fun verify(domain: String?, sslSession: SSLSession?) = super.verify(domain, sslSession)

    override fun onRequest(request: HttpRequestBuilder) {

        // Called once per request. A null provider gives a null result, which is handled the same
        // as a failure.
        val deviceId = deviceIdProvider?.getDeviceId(true)
        var deviceIdString: String? = null

        when (deviceId) {
            is ApiResult.Success -> deviceIdString = deviceId.value
            is ApiResult.Failure, null -> {
            }
        }

        // Only a successful result adds the header. Failures and a missing provider leave the
        // request as it was built.
        deviceIdString?.let { value: String ->
            request.headers = request.headers + (HEADER_THIRDPARTY_DEVICE_ID to value)
        }

    }

    override fun onResponse(response: Response) {}

    companion object {
        private const val HEADER_THIRDPARTY_DEVICE_ID = "thirdparty-deviceid"
    }
}
