/*
 * Holds six required strings as a JSON object, each read and written by Gson under a key identical
 * to its Kotlin property name.
 */
package com.rensatec.gema.global.data.model.cells_payloads

import com.google.gson.annotations.SerializedName

data class DeeplinkPayload(
    @SerializedName("app") val app: String,
    @SerializedName("country") val country: String,
    @SerializedName("segmento") val segmento: String,
    @SerializedName("type") val type: String,
    @SerializedName("subtype") val subtype: String,
    @SerializedName("trackingCode") val trackingCode: String
)
