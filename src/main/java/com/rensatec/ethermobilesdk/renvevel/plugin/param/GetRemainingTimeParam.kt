/*
 * Gson-mapped argument holding a token reference and a token type. The type is read from the JSON
 * key type.
 */
package com.rensatec.ethermobilesdk.renvevel.plugin.param

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.validation.Malformable
import app.token.isEmptyOrNullString

@Keep
data class GetRemainingTimeParam(
    @SerializedName("ref_token") val refToken: String? = null,
    @SerializedName("type") val tokenType: String? = null
) : Malformable {
    /**
     * Only refToken is checked. Unlike in GenerateOtpParam, tokenType is not passed to
     * isUnsupportedTokenType here.
     */
    override fun isMalformed() = refToken.isEmptyOrNullString()
}
