/*
 * Gson-mapped argument holding only a token type, which is read from the JSON key type.
 */
package com.rensatec.ethermobilesdk.renvevel.plugin.param

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.validation.Malformable
import app.token.isUnsupportedTokenType

@Keep
data class GetTokenListParam(
    @SerializedName("type") val tokenType: String? = null
) : Malformable {
    /**
     * The result depends only on tokenType and its isUnsupportedTokenType check.
     */
    override fun isMalformed(): Boolean = tokenType.isUnsupportedTokenType()
}
