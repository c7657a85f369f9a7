package app.renvevel.activation

import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig.EndpointConfig
import com.rensatec.ethermobilesdk.renvevel.model.RenveVelActivationRequest
import com.rensatec.ethermobilesdk.renvevel.model.RenveVelActivationResponse
import org.json.JSONObject

/**
 * Builds the activation url by replacing the parameters
 * @param url The URL
 * @param tokenId The token ID
 * @param authCodeHash The auth code
 */
fun buildUrl(url: String, tokenId: String, authCodeHash: String): String {
    // Every occurrence of each placeholder is replaced; a URL without them is returned unchanged.
    return url.replace("[softwareTokensId]", tokenId)
        .replace("[activationDataHashId]", authCodeHash)
}

/**
 * Converts the auth code hash into an URL safe one
 */
fun String.toUrlSafe(config: EndpointConfig): String {

    // Maps Base64 '+' and '/' to '-' and '_', leaving '=' padding untouched; the config parameter
    // is not read.
    return replace("+", "-").replace("/", "_")
}

/**
 * Checks whether the header is one of the authentication headers
 */
fun Map.Entry<String, String>.isAuthHeader(): Boolean {

    // The authentication headers
    val authHeaders = listOf(
        "authenticationdata",
        "authenticationstate",
        "tsec"
    )

    // Header names are compared case-insensitively, so "TSEC" and "tsec" both match.
    val lowercase = key.lowercase()
    return authHeaders.contains(lowercase)
}

/**
 * Checks whether the activation response is complete
 */
fun RenveVelActivationResponse?.isResponseComplete(): Boolean {

    // Null response or null data means incomplete; each of the three fields must be non-null and
    // non-empty.
    val data = this?.data ?: return false

    return !data.activationData.isNullOrEmpty() &&
            !data.configuration.isNullOrEmpty() &&
            !data.seed.isNullOrEmpty()
}

/**
 * Converts the request into a byte array
 */
fun RenveVelActivationRequest.toJsonBytes(config: EndpointConfig): ByteArray {

    val values = JSONObject()

    values.put("applicationCode", this.applicationCode)
    values.put("authenticationCode", this.authenticationCode)
    values.put("deviceIdentifier", this.deviceIdentifier)
    values.put("salt", this.salt)

    // Encoded as UTF-8 to match the declared Content-Type charset.
    return values.toString().toByteArray(Charsets.UTF_8)
}
