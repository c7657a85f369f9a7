/*
 * Carries an authenticate request's action, user id and out-of-band data. Gson maps each field to
 * its snake_case key, and confirmationRequired may be null.
 */
package com.rensatec.plugin.naturalauthentication.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OobAuthenticateParams(
    @SerializedName("action")
    val action: String,
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("oob_data")
    val oobData: String,
    @SerializedName("confirmation_required")
    val confirmationRequired: Boolean?
)
