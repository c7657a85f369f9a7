/*
 * Gson-mapped argument holding one token reference from the JSON key ref_token, with a Malformable
 * check on it.
 */
package com.rensatec.ethermobilesdk.renvevel.plugin.param

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.validation.Malformable
import app.token.isEmptyOrNullString

@Keep
data class DeleteTokenParam(
    @SerializedName("ref_token") val refToken: String? = null
) : Malformable {
    /**
     * Only refToken is checked, since it is the only field.
     */
    override fun isMalformed() = refToken.isEmptyOrNullString()
}
