/*
 * Holds the action and user for an authenticate request; the confirmation_required flag is
 * nullable, but the two strings are not.
 */
package com.rensatec.plugin.naturalauthentication.domain.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class AuthenticateParams(
    @SerializedName("action") val action: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("confirmation_required") val confirmationRequired: Boolean?
)
