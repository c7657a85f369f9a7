package com.rensatec.ethermobilesdk.renvevel.plugin.param

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import validatable.ValidatableParams
import validation.isEmptyOrNullString

@Keep
data class GetTokenParam(
    @SerializedName("ref_token") val refToken: String? = null
) : ValidatableParams {
    /**
     * Same rule as DeleteTokenParam: only refToken must be non-empty.
     */
    override fun isMalformed() = refToken.isEmptyOrNullString()
}
