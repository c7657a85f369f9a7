/*
 * Wraps one language string in a JSON object keyed "language" for Gson.
 */
package com.rensatec.gema.global.data.model.cells_payloads

import com.google.gson.annotations.SerializedName

data class LanguagePayload(
    @SerializedName("language") val language: String,
)
