package com.rensatec.ethermobilesdk.renvevel.plugin.param

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import validatable.ValidatableParams
import validation.isEmptyOrNullString

@Keep
data class SetTokenDescriptionParam(
    @SerializedName("ref_token") val refToken: String? = null,
    val name: String? = null
) : ValidatableParams {
    /**
     * Both refToken and name must be non-empty, so a blank description is rejected.
     */
    override fun isMalformed() = refToken.isEmptyOrNullString() || name.isEmptyOrNullString()
}
