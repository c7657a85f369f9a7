package akamai2

import akamai.bot.AkamaiBlockDetector
import akamai.bot.EndpointMatcher
import akamai.bot.SensorInfo
import app.endpoint.AkamaiErrorType
import http.Response
import app.http2.HttpRequestBuilder

public class AkamaiInterceptor internal constructor(
    override val listener: (AkamaiErrorType) -> Unit,
    private val endpointChecker: EndpointMatcher,
    private val akamaiSensorInfo: SensorInfo,
    private val responseVerifier: AkamaiBlockDetector = AkamaiBlockDetector()
) : AkamaiListener {

    /**
     * Verify if the http request is going to one of the configured [endpointChecker] endpoints.
     * If yes, add the "X-acf-sensor-data" header.
     */
    override fun onRequest(request: HttpRequestBuilder) {
        // Only matching URL and method pairs get the header, so other requests never carry sensor
        // data.
        if (endpointChecker.matches(request.url, request.method)) {
            // Sensor data is read on every matching request rather than cached here.
            request.headers += "X-acf-sensor-data" to akamaiSensorInfo.data
        }
    }

    /**
     * Verify if the request of the response was going to one of the configured [endpointChecker]
     * endpoints. If yes, let the response verifier [responseVerifier] check the response,
     * with a BOT_ERROR notification as its callback.
     */
    override fun onResponse(response: Response) {
        // Same matcher as onRequest, so only responses to requests that received the header are
        // inspected.
        if (endpointChecker.matches(response.request.url, response.request.method)) {
            // The lambda runs only if the detector invokes it; notifyError then moves delivery to
            // the main thread.
            responseVerifier.checkResponse(response) {
                notifyError(AkamaiErrorType.BOT_ERROR)
            }
        }
    }
}
