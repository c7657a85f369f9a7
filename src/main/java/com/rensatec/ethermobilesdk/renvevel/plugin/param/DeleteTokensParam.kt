/*
 * Gson-mapped argument holding an optional auth_prefix value.
 */
package com.rensatec.ethermobilesdk.renvevel.plugin.param

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Unlike the other params, this one has no Malformable check, so any input is accepted.
 */
@Keep
data class DeleteTokensParam(
    @SerializedName("auth_prefix") val authPrefix: String? = null
)
