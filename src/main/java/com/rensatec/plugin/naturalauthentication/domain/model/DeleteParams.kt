/*
 * Holds the action plus the auth handler, device and user that a delete request targets, each read
 * from a snake_case JSON key.
 */
package com.rensatec.plugin.naturalauthentication.domain.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class DeleteParams(
    @SerializedName("action") val action: String,
    @SerializedName("auth_handler") val authHandler: String,
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("user_id") val userId: String
)
