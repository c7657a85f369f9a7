/*
 * Carries the aaids list that is checked when asking for a suitable authenticator.
 */
package com.rensatec.plugin.naturalauthentication.domain.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class HasSuitableAuthenticatorParam(
    @SerializedName("aaids") val aaids: List<String>
)
