/*
 * Gson-mapped argument holding one token reference from the JSON key ref_token.
 */
package com.rensatec.ethermobilesdk.renvevel.plugin.param

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.validation.Malformable
import app.token.isEmptyOrNullString

@Keep
data class GetTokenParam(
    @SerializedName("ref_token") val refToken: String? = null
) : Malformable {
    override fun isMalformed() = refToken.isEmptyOrNullString()
}
