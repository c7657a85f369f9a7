/*
 * Gson-mapped argument for generating an OTP. It holds a token reference, an optional pin and
 * challenge, and a token type read from the JSON key type.
 */
package com.rensatec.ethermobilesdk.renvevel.plugin.param

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.validation.Malformable
import app.token.isEmptyOrNullString
import app.token.isUnsupportedTokenType

@Keep
data class GenerateOtpParam(
    @SerializedName("ref_token") val refToken: String? = null,
    val pin: String? = null,
    val challenge: String? = null,
    @SerializedName("type") val tokenType: String? = null
) : Malformable {
    /**
     * Malformed if either refToken or tokenType fails its check. The pin and challenge fields are
     * never examined.
     */
    override fun isMalformed() =
        refToken.isEmptyOrNullString() || tokenType.isUnsupportedTokenType()
}
