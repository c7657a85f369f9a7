/*
 * Wraps one destination string in a JSON object keyed "destination" for Gson.
 */
package com.rensatec.gema.global.data.model.cells_payloads

import com.google.gson.annotations.SerializedName

data class NavigationPayload(
    @SerializedName("destination") val destination: String,
)
