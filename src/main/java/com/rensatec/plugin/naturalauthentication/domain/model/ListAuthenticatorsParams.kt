/*
 * Carries the user whose authenticators a list request asks for.
 */
package com.rensatec.plugin.naturalauthentication.domain.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ListAuthenticatorsParams(
    @SerializedName("user_id") val userId: String
)
