package com.rensatec.ethermobilesdk.renvevel.plugin.param

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import validatable.ValidatableParams
import validation.isEmptyOrNullString

/**
 * tokenType is carried but not validated, so any type string is accepted.
 */
@Keep
data class GetRemainingTimeParam(
    @SerializedName("ref_token") val refToken: String? = null,
    @SerializedName("type") val tokenType: String? = null
) : ValidatableParams {
    /**
     * Only an empty or null refToken makes this malformed.
     */
    override fun isMalformed() = refToken.isEmptyOrNullString()
}
