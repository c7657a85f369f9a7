package app.renvevel.activation

import android.webkit.URLUtil
import app.result.ApiResult
import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig
import com.rensatec.ethermobilesdk.renvevel.model.RenveVelActivationRequest
import com.rensatec.ethermobilesdk.renvevel.model.RenveVelActivationResponse
import com.google.gson.Gson
import net.jalvovia.HttpMethod
import renvevel.api.HttpClientFactory
import renvevel.api.RenveVelApi
import renvevel.util.logError
import java.net.MalformedURLException

/**
 * The JSON implementation of the activation service
 * @property tokenConfig The RenveVel configuration
 * @property worker The HTTP activation worker
 */
internal class JsonActivationService(
    private val tokenConfig: RenveVelConfig,
    private val worker: HttpClientFactory = HttpActivationWorker(tokenConfig)
) : RenveVelApi {

    override fun getCompatibility(): RenveVelConfig = tokenConfig

    /**
     * Activates the token
     * @param tokenId The token ID
     * @param authCodeHash The auth code hash
     * @param token The token compat activation request
     * @param enc256 Unused by this implementation
     * @return The activation response
     */
    override fun activateToken(
        tokenId: String,
        authCodeHash: String,
        token: RenveVelActivationRequest,
        enc256: String?
    ): ApiResult<RenveVelActivationResponse> {

        // The hash is made URL-safe before substitution; a hash like "a+b/c" becomes "a-b_c" in
        // the path.
        val url = buildUrl(
            compatibility.endpoint.url,
            tokenId,
            authCodeHash.toUrlSafe(compatibility.endpoint)
        )

        // The check runs on the URL after substitution, so placeholders filled with bad values are
        // caught here.
        if (!URLUtil.isValidUrl(url))
            return ApiResult.Failure(MalformedURLException("The supplied URL [$url] is invalid"))

        val method = when (compatibility.endpoint.httpMethod) {
            RenveVelConfig.EndpointConfig.HttpMethod.PUT -> HttpMethod.PUT
            RenveVelConfig.EndpointConfig.HttpMethod.POST -> HttpMethod.POST
        }

        // The request is serialised before the try, so an error here is thrown to the caller.
        val bytes = token.toJsonBytes(compatibility.endpoint)

        return try {

            // As in the SOAP service, the request is inside the try, so transport errors also
            // come back as a Failure.
            val r = worker.createResponse { with(it) {
                this.url = url
                this.method = method
                headers = this@JsonActivationService.headers
                bytes(bytes)
            } }

            // Insert or update the headers with the auth headers pertinent to the next calls
            headers += r.headers.filter { it.isAuthHeader() }

            // Gson may return null for an empty body, and the completeness check below turns that
            // into a Failure.
            val response = r.body.text.let {
                Gson().fromJson(it, RenveVelActivationResponse::class.java)
            }

            if (!response.isResponseComplete()) {
                throw IllegalArgumentException("Could not parse all fields of token compat activation response ${RenveVelActivationResponse::class.simpleName}")
            }

            ApiResult.Success(response)
        } catch (e: Throwable) {
            logError("Failed activation for $tokenId", e)
            ApiResult.Failure(e)
        }
    }

    /**
     * The headers of the request
     */
    val headers = mutableMapOf<String, String>(
        Pair("Accept", "application/json"),
        Pair("Content-Type", "application/json; charset=UTF-8")
    )

    /**
     * Adds the headers to the request
     * @param headers The headers
     * @return The token compat api
     */
    override fun withHeaders(headers: Map<String, String>): RenveVelApi {

        // Keys already present are overwritten, so callers can replace the JSON Accept or
        // Content-Type defaults.
        headers.forEach { (key, value) ->
            this.headers[key] = value
        }

        return this
    }
}
