package app.renvevel.activation

import android.webkit.URLUtil
import app.result.ApiResult
import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig
import com.rensatec.ethermobilesdk.renvevel.model.RenveVelActivationRequest
import com.rensatec.ethermobilesdk.renvevel.model.RenveVelActivationResponse
import net.jalvovia.HttpMethod
import soap.SoapBodyBuilder
import soap.SoapResponseParser
import renvevel.api.HttpClientFactory
import renvevel.api.RenveVelApi
import renvevel.util.buildActivationResponse
import renvevel.util.logError
import java.net.MalformedURLException
import java.security.InvalidParameterException

/**
 * The SOAP activation service
 * @param tokenConfig The RenveVel configuration
 * @param worker The HTTP activation worker
 */
internal class SoapActivationService(
    private val tokenConfig: RenveVelConfig,
    private val worker: HttpClientFactory = HttpActivationWorker(tokenConfig)
) : RenveVelApi {

    override fun getCompatibility(): RenveVelConfig = tokenConfig

    /**
     * The headers to be used in the activation request
     */
    val headers = mutableMapOf<String, String>(
        Pair("Accept", "*/*"),
        Pair("Content-Type", "text/plain"),
        Pair("SOAPAction", "enroll")
    )

    /**
     * Sends an activation request to the RenveVel service
     * @param tokenId The token ID
     * @param authCodeHash The auth code hash
     * @param token The token compat activation request
     * @param enc256 The enc256 value, required by this service
     * @return The token compat activation response
     */
    override fun activateToken(
        tokenId: String,
        authCodeHash: String,
        token: RenveVelActivationRequest,
        enc256: String?
    ): ApiResult<RenveVelActivationResponse> {

        val url = this.compatibility.endpoint.url

        // The URL is checked before anything else, so a bad configuration fails without touching
        // the network.
        if (!URLUtil.isValidUrl(url))
            return ApiResult.Failure(MalformedURLException("The supplied URL [$url] is invalid"))

        // The when is exhaustive over the config enum, so adding a method there forces this
        // mapping to be extended.
        val method = when (compatibility.endpoint.httpMethod) {
            RenveVelConfig.EndpointConfig.HttpMethod.PUT -> HttpMethod.PUT
            RenveVelConfig.EndpointConfig.HttpMethod.POST -> HttpMethod.POST
        }

        val originAppId = this.compatibility.endpoint.originAppId

        // The SOAP body cannot be built without enc256, so a null value fails before any request
        // is sent.
        if (enc256 == null) {
            return ApiResult.Failure(InvalidParameterException("The supplied enc256 is null"))
        }

        val body = SoapBodyBuilder.build(originAppId, authCodeHash, enc256, token.salt)

        return try {

            // The request is inside the try, so a network failure also comes back as a Failure.
            val r = worker.createResponse { with(it) {
                this.url = url
                this.method = method
                headers = this@SoapActivationService.headers
                bytes(body.toByteArray(Charsets.UTF_8))
            } }

            // Insert or update the headers with the auth headers pertinent to the next calls
            headers += r.headers.filter { it.isAuthHeader() }

            val response = SoapResponseParser().parse(r.body.text).buildActivationResponse()

            // A response that parsed but lacks activation data, configuration or seed counts as a
            // failure, because all three must be non-empty.
            if (!response.isResponseComplete()) {
                throw IllegalArgumentException("Could not parse all fields of ${RenveVelActivationResponse::class.simpleName}")
            }

            ApiResult.Success(response)

        } catch (e: Throwable) {
            logError("Failed activation for $tokenId", e)
            ApiResult.Failure(e)
        }
    }

    /**
     * Sets the headers
     * @param headers The headers
     * @return The token compat service
     */
    override fun withHeaders(headers: Map<String, String>): RenveVelApi {

        // Keys already present are overwritten and the rest are kept, so the default Accept,
        // Content-Type and SOAPAction stay unless replaced.
        headers.forEach { (key, value) ->
            this.headers[key] = value
        }

        return this
    }

    /**
     * Checks whether the activation response is complete
     */
    fun RenveVelActivationResponse?.isResponseComplete(): Boolean {

        // A null response or null data counts as incomplete.
        val data = this?.data ?: return false

        return !data.activationData.isNullOrEmpty() &&
                !data.configuration.isNullOrEmpty() &&
                !data.seed.isNullOrEmpty()
    }
}
