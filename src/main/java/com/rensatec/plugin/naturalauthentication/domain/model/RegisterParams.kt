/*
 * Holds the user id, action and optional confirmation flag for a registration request, each under
 * a snake_case JSON key set by SerializedName.
 */
package com.rensatec.plugin.naturalauthentication.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RegisterParams(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("action")
    val action: String,
    @SerializedName("confirmation_required")
    val confirmationRequired: Boolean?
)
