/*
 * Holds two user identifiers and a language string as a JSON object, using Gson keys that match
 * the property names.
 */
package com.rensatec.gema.global.data.model.cells_payloads

import com.google.gson.annotations.SerializedName

data class BiometricLoginPayload(
    @SerializedName("userId") val userId: String,
    @SerializedName("secondaryUserId") val secondaryUserId: String,
    @SerializedName("language") val language: String
)
