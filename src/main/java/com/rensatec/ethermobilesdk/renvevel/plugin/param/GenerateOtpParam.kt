package com.rensatec.ethermobilesdk.renvevel.plugin.param

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import validatable.ValidatableParams
import validation.isEmptyOrNullString
import validation.isUnsupportedTokenType

@Keep
data class GenerateOtpParam(
    @SerializedName("ref_token") val refToken: String? = null,
    val pin: String? = null,
    val challenge: String? = null,
    @SerializedName("type") val tokenType: String? = null
) : ValidatableParams {
    /**
     * Needs a non-empty refToken and a supported type; pin and challenge may be null.
     */
    override fun isMalformed() =
        refToken.isEmptyOrNullString() || tokenType.isUnsupportedTokenType()
}
