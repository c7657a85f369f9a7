/*
 * Gson-mapped argument pairing a token reference with a name to set as its description.
 */
package com.rensatec.ethermobilesdk.renvevel.plugin.param

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.validation.Malformable
import app.token.isEmptyOrNullString

@Keep
data class SetTokenDescriptionParam(
    @SerializedName("ref_token") val refToken: String? = null,
    val name: String? = null
) : Malformable {
    /**
     * Both refToken and name are tested, so a param missing either one is reported as malformed.
     */
    override fun isMalformed() = refToken.isEmptyOrNullString() || name.isEmptyOrNullString()
}
